package mailManager;

import static org.junit.Assert.*;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

public class CorreioTest
{
   /**
    * As a ClassRule, one server serves every test in the class, so messages from earlier tests
    * remain until purged.
    */
   @ClassRule
   public static GreenMailRule servidor = new GreenMailRule(new ServerSetup(25, "127.0.0.1", "smtp"));

   @Before
   public void limpa() throws Exception
   {
      // Purging before each test makes index 0 and the count of one refer only to this test's
      // mail.
      servidor.purgeEmailFromAllMailboxes();
   }

   @Test
   public void entregaComAcentosNoCharsetDoCabecalho() throws Exception
   {
      // EnviaEmail accepts an Email object here and, in the next test, its five separate fields.
      assertNull(Correio.EnviaEmail(new Email("para@empresa.example", "de@empresa.example", "127.0.0.1",
                                              "\u00c1tomo nao \u00e9", "\u00c1tomo \u00e9 a menor part\u00edculo.")));
      MimeMessage recebido = servidor.getReceivedMessages()[0];
      assertEquals("para@empresa.example", recebido.getAllRecipients()[0].toString());
      assertEquals("de@empresa.example", recebido.getFrom()[0].toString());
      assertEquals("\u00c1tomo nao \u00e9", recebido.getSubject());
      assertEquals("\u00c1tomo \u00e9 a menor part\u00edculo.", recebido.getContent());
   }

   @Test
   public void devolveAExcecaoENadaEntrega() throws Exception
   {
      // An empty recipient makes this send fail, yet the next send must still succeed.
      assertNotNull(Correio.EnviaEmail("", "de@empresa.example", "127.0.0.1", "Vazio", "texto"));
      assertNull(Correio.EnviaEmail("para@empresa.example", "de@empresa.example", "127.0.0.1", "Entregue", "texto"));
      // nothing listens on 127.0.0.2; the session of the earlier call must not be reused
      assertNotNull(Correio.EnviaEmail("para@empresa.example", "de@empresa.example", "127.0.0.2", "Perdido", "texto"));
      // Only the middle call reaches the server, so exactly one message arrives.
      assertEquals(1, servidor.getReceivedMessages().length);
   }
}
