/*
 * Runs PersistenciaDB's JNDI constructor against an H2 in-memory database bound under jdbc/mail.
 * It then walks one mail through the queue: setEmailEnviar queues it, checkEmailEnviar lists it,
 * and after setEmailEnviado it is gone from that list.
 */
package mailManager.persistencia;

import static org.junit.Assert.*;

import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

import mailManager.Email;

public class PersistenciaDBTest
{
   @Test
   public void filaPeloDataSourceDoContainer() throws Exception
   {
      // simple-jndi does the application server's part: it hands out the DataSource by its name
      System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
      // Shared mode lets the context created here and the one BDDataSource creates see the same
      // binding.
      System.setProperty("org.osjava.sj.jndi.shared", "true");
      JdbcDataSource ds = new JdbcDataSource();
      // DB_CLOSE_DELAY=-1 keeps the memory database alive between connections, and INIT loads the
      // table definitions from mail.sql on connect.
      ds.setURL("jdbc:h2:mem:jndi;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:mail.sql'");
      new InitialContext().bind("jdbc/mail", ds);

      PersistenciaDB persistencia = new PersistenciaDB("sa", "", "jdbc/mail");
      Email email = new Email(7, "para@empresa.example", "de@empresa.example", "127.0.0.1", "Assunto", "Texto");
      persistencia.setEmailEnviar(email);
      List fila = persistencia.checkEmailEnviar();
      assertEquals(1, fila.size());
      // The id given at construction comes back unchanged from the stored row.
      assertEquals(7, ((Email) fila.get(0)).getId());
      persistencia.setEmailEnviado(email);
      assertTrue(persistencia.checkEmailEnviar().isEmpty());
   }
}
