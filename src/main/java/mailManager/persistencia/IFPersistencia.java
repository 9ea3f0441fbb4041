/*
 * The mail-store contract, with status codes for pending, sent and failed emails, and methods to
 * list pending ones and move each between states.
 */
package mailManager.persistencia;

import java.util.List;

import mailManager.Email;

public interface IFPersistencia{
   static final int ENVIAR = 1;
   static final int ENVIADO = 2;
   static final int PROBLEMA = 3;

   public List checkEmailEnviar() throws Exception;
   public void setEmailEnviar(Email email) throws Exception;
   public void setEmailEnviado(Email email) throws Exception;
   public void setEmailProblema(Email email) throws Exception;

}
