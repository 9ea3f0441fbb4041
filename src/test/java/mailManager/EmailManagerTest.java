package mailManager;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.ClassRule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import mailManager.persistencia.IFPersistencia;
import mailManager.persistencia.PersistenciaDB;

public class EmailManagerTest
{
   @ClassRule
   public static GreenMailRule servidor = new GreenMailRule(new ServerSetup(25, "127.0.0.1", "smtp"));

   static String url(String banco)
   {
      return "jdbc:h2:mem:" + banco + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:mail.sql'";
   }

   /** Starts an EmailManager on its own database and lets its thread wait after the first, empty poll. */
   static EmailManager gerente(String banco) throws Exception
   {
      EmailManager gerente = new EmailManager(new PersistenciaDB("sa", "", "org.h2.Driver", url(banco)));
      Thread.sleep(500);
      return gerente;
   }

   static int executa(String banco, String sql, long tempo) throws Exception
   {
      try (Connection conexao = DriverManager.getConnection(url(banco), "sa", ""))
      {
         PreparedStatement stmt = conexao.prepareStatement(sql);
         stmt.setLong(1, tempo);
         if (!stmt.execute())
            return stmt.getUpdateCount();
         ResultSet rset = stmt.getResultSet();
         return rset.next() ? rset.getInt(1) : 0;
      }
   }

   /** Waits up to the limit until no row is left ENVIAR, then returns the status of the row tempo. */
   static int status(String banco, long tempo, long limite) throws Exception
   {
      long fim = System.currentTimeMillis() + limite;
      while (executa(banco, "select count(*) from mail where status = ?", IFPersistencia.ENVIAR) > 0
             && System.currentTimeMillis() < fim)
         Thread.sleep(50);
      return executa(banco, "select status from mail where tempo = ?", tempo);
   }

   @Test
   public void enviaCadaEmailDaFilaESeuStatus() throws Exception
   {
      EmailManager gerente = gerente("fila");
      Email[] fila = new Email[6];
      for (int i = 0; i < fila.length; i++)
      {
         // queued back to back, every other one to 127.0.0.2, where nothing listens
         fila[i] = new Email("a@empresa.example", "de@empresa.example", "127.0.0." + (1 + i % 2), "A" + i, "a");
         gerente.enviaEmail(fila[i]);
      }
      assertEquals(1, executa("fila", "select count(*) from mail where tempo = ?", fila[0].getId()));
      try
      {
         // longer than column TEXTO, so the insert fails and the caller must hear of it
         gerente.enviaEmail(new Email("a@empresa.example", "de@empresa.example", "127.0.0.1", "B", "a".repeat(4001)));
         fail();
      }
      catch (Exception e)
      {
      }
      // the thread waits 30000 ms unless enviaEmail wakes it
      status("fila", 0, 5000);
      for (int i = 0; i < fila.length; i++)
         assertEquals(IFPersistencia.ENVIADO + i % 2, status("fila", fila[i].getId(), 0));
      assertEquals(3, servidor.getReceivedMessages().length);

      String problema = "Problema ao enviar o email " + fila[1];
      assertTrue(new String(Files.readAllBytes(Paths.get("mail.log"))).contains(problema));
      gerente("outro");
      assertTrue(new String(Files.readAllBytes(Paths.get("mail.log"))).contains(problema));
   }

   @Test
   public void buscaAFilaNoIntervaloDado() throws Exception
   {
      EmailManager gerente = gerente("intervalo");
      try
      {
         gerente.setTimeout("meio segundo");
         fail();
      }
      catch (NumberFormatException e)
      {
      }
      gerente.setTimeout("200");
      // wakes the thread, which then waits the new interval after its next empty poll
      gerente.enviaEmail(new Email("a@empresa.example", "de@empresa.example", "127.0.0.1", "A", "a"));
      status("intervalo", 0, 5000);
      executa("intervalo", "insert into mail values(?, 'x@empresa.example', 'de@empresa.example', '127.0.0.1', 'X', 'x', 1)", 7);
      assertEquals(IFPersistencia.ENVIADO, status("intervalo", 7, 3000));
   }
}
