/*
 * Implements IFPersistencia over a mail table reached through one DataBase connection. Rows are
 * keyed by TEMPO, which holds the Email id. Every method is synchronized, so the worker thread and
 * callers never interleave statements on the shared connection. Each write commits at once.
 */
package mailManager.persistencia;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import mailManager.Email;

public class PersistenciaDB implements IFPersistencia{
   private DataBase bd;

   public PersistenciaDB(String login,String senha,String driver,String url) throws Exception
   {
      bd = new BDJdbc(login,senha,driver,url);
   }

   public PersistenciaDB(String login,String senha,String dataSource) throws Exception
   {
      bd = new BDDataSource(login,senha,dataSource);
   }

   public synchronized List checkEmailEnviar() throws Exception
   {
      List colecaoEmail =  new ArrayList();
      // Only rows with status ENVIAR are read. The caller gets an empty list when none exist.
      PreparedStatement stmt = bd.getConexao().prepareStatement(" select * from mail where status=?");
      stmt.setInt(1, IFPersistencia.ENVIAR);
      ResultSet rset = stmt.executeQuery();

      while(rset.next())
      {
         long tempo = rset.getLong("TEMPO");
         String para = rset.getString("PARA");
         String de = rset.getString("DE");
         String host = rset.getString("HOST");
         String assunto = rset.getString("ASSUNTO");
         String texto = rset.getString("TEXTO");
         // TEMPO becomes the email's id, which the later status updates match on.
         Email email = new Email(tempo,para,de,host,assunto,texto);
         colecaoEmail.add(email);
      }
      rset.close();
      stmt.close();

      return colecaoEmail;
   }

   public synchronized void setEmailEnviar(Email e) throws Exception
   {
      PreparedStatement stmt = bd.getConexao().prepareStatement(
         " insert into mail(TEMPO,PARA,DE,HOST,ASSUNTO,TEXTO,STATUS) values(?, ?, ?, ?, ?, ?, ?)");
      // The id assigned by EmailManager.enviaEmail, for example 1700 or 1701 for two calls in the
      // same millisecond, becomes TEMPO.
      stmt.setLong(1, e.getId());
      stmt.setString(2, e.getTo());
      stmt.setString(3, e.getFrom());
      stmt.setString(4, e.getHost());
      stmt.setString(5, e.getAssunto());
      stmt.setString(6, e.getTexto());
      stmt.setInt(7, IFPersistencia.ENVIAR);
      stmt.executeUpdate();
      // The commit is needed because BDJdbc turns auto-commit off.
      bd.getConexao().commit();
      stmt.close();
   }
   public synchronized void setEmailEnviado(Email e) throws Exception
   {
      // Every row with this tempo is updated. An unknown id updates no rows and raises no error.
      PreparedStatement stmt = bd.getConexao().prepareStatement(
                             "update mail set status = ? where tempo = ?");

      stmt.setInt(1, IFPersistencia.ENVIADO);
      stmt.setLong(2,e.getId());
      stmt.executeUpdate();
      bd.getConexao().commit();
      stmt.close();
   }

   public synchronized void setEmailProblema(Email e) throws Exception
   {
      PreparedStatement stmt = bd.getConexao().prepareStatement(
                  "update mail set status = ? where tempo = ?");

      // Setting status PROBLEMA keeps the row out of later checkEmailEnviar results.
      stmt.setInt(1, IFPersistencia.PROBLEMA);
      stmt.setLong(2, e.getId());
      stmt.executeUpdate();
      bd.getConexao().commit();
      stmt.close();
   }
}
