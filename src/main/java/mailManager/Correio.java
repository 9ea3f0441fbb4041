/*
 * Sends one plain-text email over SMTP through JavaMail. It reports failure by returning the
 * caught exception instead of throwing it. The Email overload passes that object's five values to
 * the string version. Subject and body charsets are read from system properties on every call.
 */
package mailManager;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class Correio {

   static String msgText =
   "Texto da Mensagem. Linha 1\n Texto da Mensagem. Linha 2";

   /**
    * Only static members are used, so no instances are created.
    */
   private Correio()
   {
   }

   /**
    * Returns null when the message was handed to Transport. Otherwise it returns the exception
    * from address parsing, subject encoding or sending.
    */
   public static Exception EnviaEmail(String to,
                                  String from,
                                  String host,
                                  String assunto,
                                  String texto){
     // debug output is switched on only when host holds "true"
     boolean debug = Boolean.valueOf(host).booleanValue();

     Properties props = new Properties();

     props.put("mail.smtp.host", host);
     props.put("user","mailuser");

     // To see what is going on behind the scene
     if (debug)
       props.put("mail.debug", host);

     Session session = Session.getInstance(props, null);
     session.setDebug(debug);

     try {
       // create the mail message
       MimeMessage msg = new MimeMessage(session);

       // set the from and to address
       InternetAddress addressFrom = new InternetAddress(from);
       msg.setFrom(addressFrom);

       InternetAddress[] addressTo = new InternetAddress[1];
       addressTo[0] = new InternetAddress(to);
       String charsetConteudo = System.getProperty("characterset.email.conteudo");
       String charsetAssunto = System.getProperty("characterset.email.assunto");
       // A missing property falls back to Cp1252, for both the body and the subject independently.
       if (charsetConteudo == null) charsetConteudo="Cp1252";
       if (charsetAssunto == null) charsetAssunto = "Cp1252";

       msg.setRecipients(Message.RecipientType.TO, addressTo);

       // Setting the Subject and Content Type
       msg.setSubject(MimeUtility.encodeText(assunto,charsetAssunto,null));
       msg.setSentDate(new Date());
       // The explicit Content-Type header repeats the body charset chosen above, so the declared
       // charset matches the encoded text.
       msg.setText(texto, charsetConteudo);
       msg.setHeader("Content-Type","text/plain; charset="+charsetConteudo);
       // The SMTP server is the mail.smtp.host set from host above.
       Transport.send(msg);
     }
     catch (Exception mex) {
       return mex;
     }
     return null;
   }

   /**
    * A null obj throws here, outside the try, instead of being returned.
    */
   public static Exception EnviaEmail(Email obj)
   {
      return EnviaEmail(obj.getTo(),obj.getFrom(),obj.getHost(),obj.getAssunto(),obj.getTexto());
   }

   public static void main(String[] args) {
   EnviaEmail("usuario@empresa.example","usuario@empresa.example","mail.empresa.example","\u00c1tomo nao \u00e9 \u00e1tomo","\u00c1tomo \u00e9 a menor part\u00edculo.");

   }
}
