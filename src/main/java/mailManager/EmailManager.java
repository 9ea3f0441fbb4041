/*
 * Queues outgoing emails in an IFPersistencia store, and runs one background thread that sends
 * them. The thread polls for pending emails and sends each through Correio, then marks it as sent
 * or as a problem. Callers and the worker share the monitor of this object. enviaEmail stores a
 * message and calls notifyAll, so the worker wakes before its timed wait ends. Errors are appended
 * to a log file that is opened once by the constructor.
 */
package mailManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mailManager.persistencia.IFPersistencia;
import mailManager.persistencia.PersistenciaDB;

public class EmailManager implements Runnable{
   private IFPersistencia persistencia;
   private long timeout;
   /**
    * The path is relative to the process working directory.
    */
   private String log ="mail.log";
   private FileWriter logWrite;
   /**
    * The last id handed out, kept so ids stay strictly increasing.
    */
   private long ultimoId;

   public EmailManager(IFPersistencia aPersistencia) throws Exception
   {
      persistencia = aPersistencia;
      // The wait is in milliseconds between polls when nothing is pending.
      timeout = 30000;
      try
      {
         testaLog("Mail inicializado");
      }
      catch(Exception e)
      {
         // The original cause is dropped, and the worker thread is not started.
         throw new Exception("Nao foi possivel abrir o log!");
      }
      // The thread starts only after testaLog has set logWrite, so gravaLog in run has a writer.
      Thread thread = new Thread(this);
      thread.start();
   }

   /**
    * FileWriter appends to mail.log, keeping what earlier runs wrote. The writer stays open for gravaLog.
    */
   private void testaLog(String mensagem) throws Exception
   {
      File logFile = new File(log);
      logWrite=new FileWriter(logFile, true);
      logWrite.write(String.valueOf(mensagem).concat("\n"));
      logWrite.flush();
   }

   /**
    * Write failures are swallowed after a console message, so logging never stops sending.
    */
   private void gravaLog(String mensagem)
   {
      try
      {
         logWrite.write(String.valueOf(mensagem).concat("\n"));
         logWrite.flush();
      }
      catch(Exception e)
      {
         System.out.println("Problema Log");
      }
   }

   public void setTimeout(String valor)
   {
      // A non-numeric value throws NumberFormatException and leaves timeout unchanged.
      timeout = Long.parseLong(valor);
   }

   public void setTimeout(long valor)
   {
      timeout = valor;
   }

   public synchronized void enviaEmail(Email email) throws Exception
   {
      // The id becomes the TEMPO key that the status updates match on, so each call gets a later one.
      ultimoId = Math.max(System.currentTimeMillis(), ultimoId + 1);
      email.setId(ultimoId);
      try
      {
         persistencia.setEmailEnviar(email);
      }
      catch(Exception e)
      {
         gravaLog("EmailManager.enviaEmail() > ".concat(String.valueOf(e)));
         throw e;
      }
      // This is the same monitor run waits on, so a pending poll wakes at once.
      notifyAll();
   }

   public void run()
   {
      List colecaoEmail =  new ArrayList();
      Iterator itEmail;
      while(true)
      {
         Exception ex;
         try
         {
            // Any failure to read the store ends the worker for good, and nothing restarts it.
            colecaoEmail = persistencia.checkEmailEnviar();
         }
         catch(Exception e)
         {
            gravaLog(String.valueOf(
                     new StringBuffer("run.checkEmailEnviar() > ")
                        .append(e).append("\n").append("Finalizando Thread")));
            Thread.currentThread().interrupt();
            return;
         }

         synchronized(this)
         {
            try
            {
               // A timeout of 0 makes wait block until enviaEmail notifies.
               if(colecaoEmail.size() == 0)
                     wait(timeout);
            }
            catch(Exception e)
            {
               // An interrupted wait just starts the next poll.
               continue;
            }
         }

         // After waking, the list is still the old empty one, so the loop queries again.
         if (colecaoEmail.size() == 0)
            continue;

         itEmail = colecaoEmail.iterator();
         while (itEmail.hasNext())
         {
            Email e = (Email) itEmail.next();
            // Sending happens outside the synchronized block, so enviaEmail callers are not
            // blocked during SMTP.
            ex =  Correio.EnviaEmail(e);
            if (ex == null)
            {
               try
               {
                  // If this update fails, the row stays pending and is sent again on the next
                  // poll.
                  persistencia.setEmailEnviado(e);
               }
               catch (Exception exx)
               {
                  gravaLog("EmailManager.run() > ".concat(String.valueOf(e)).concat(" \n").concat(String.valueOf(exx)));
               }
            }
            else
            {
               gravaLog(String.valueOf(new StringBuffer("Problema ao enviar o email ")
                      .append(e).append(" \n").append(ex)));

               try
               {
                  // Marked as a problem, the row no longer matches the pending query, so it is not
                  // retried.
                  persistencia.setEmailProblema(e);
               }
               catch (Exception exx)
               {
                  gravaLog("EmailManager.run() > ".concat(String.valueOf(e)).concat(" \n").concat(String.valueOf(exx)));
               }
            }
         }
         colecaoEmail =  new ArrayList();
      }
   }

   public static void main(String[] args)
   {
      IFPersistencia db;
      try
      {
         // Each connection setting can be overridden with a system property.
         db = new PersistenciaDB(System.getProperty("bd.login", "sysdba"),
                               System.getProperty("bd.senha", "<senha>"),
                               System.getProperty("bd.driver", "interbase.interclient.Driver"),
                               System.getProperty("bd.url", "jdbc:interbase://localhost/e:/dados/gerenciaMail/banco/Mail.gdb"));
         EmailManager em = new EmailManager(db);
         // main returns after queuing, but the non-daemon worker keeps the JVM running.
         em.enviaEmail(new Email("destinatario@empresa.example","remetente@empresa.example","smtp.outra.example", "Teste","OK"));
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
}
