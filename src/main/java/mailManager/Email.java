/*
 * Holds one queued mail: recipient, sender, host, subject and body. The five-argument constructor
 * leaves id at 0 until setId assigns it. The six-argument constructor chains to it and then sets
 * the id.
 */
package mailManager;

/**
 * One mail of the queue. The id is the TEMPO key of its row in table mail.
 */
public class Email{
   /**
    * Stays 0 unless the six-argument constructor or setId supplies it.
    */
   private long id;
   private String to;
   private String from;
   private String host;
   private String assunto;
   private String texto;

   public Email(String aTo, String aFrom, String aHost, String aAssunto, String aTexto)
   {
      to = aTo;
      from = aFrom;
      host = aHost;
      assunto = aAssunto;
      texto = aTexto;
   }

   public Email(long aId, String aTo, String aFrom, String aHost, String aAssunto, String aTexto)
   {
      // Chaining first leaves the id as the only field this overload adds.
      this(aTo, aFrom, aHost, aAssunto, aTexto);
      id = aId;
   }

   public long getId()
   {
      return id;
   }

   public void setId(long aId)
   {
      id = aId;
   }

   public String getTo()
   {
      return to;
   }

   public String getFrom()
   {
      return from;
   }

   public String getHost()
   {
      return host;
   }

   public String getAssunto()
   {
      return assunto;
   }

   public String getTexto()
   {
      return texto;
   }

   public String toString()
   {
      // Omits texto, so a logged mail reads like "Id = 7 Para = a@x De = b@x Host = h Assunto = s"
      // without its body.
      return String.valueOf(new StringBuffer("Id = ").append(id)
                                                     .append(" Para = ").append(to)
                                                     .append(" De = ").append(from)
                                                     .append(" Host = ").append(host)
                                                     .append(" Assunto = ").append(assunto));
   }
}
