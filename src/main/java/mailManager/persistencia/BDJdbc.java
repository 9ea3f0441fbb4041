/*
 * A DataBase that connects through a JDBC driver class and URL. The constructor stores the
 * credentials, then connects at once, so a bad driver or URL fails construction. Auto-commit is
 * turned off, so every write must be committed by the caller.
 */
package mailManager.persistencia;

import java.sql.DriverManager;

public class BDJdbc extends DataBase{
    String url;
    String driver;

    public BDJdbc(String login, String senha, String driver, String url)
        throws Exception
    {
        setLogin(login);
        setSenha(senha);
        setDriver(driver);
        setUrl(url);
        criaConexao();
    }

    public void setUrl(String aUrl)
    {
        url = aUrl;
    }

    public void setDriver(String aDriver)
    {
    	driver = aDriver;
    }

    public String getDriver()
    {
    	return driver;
    }

    public void criaConexao()
         throws Exception
    {
        try
        {
            // Loading the class by name registers the driver with DriverManager.
            Class.forName(driver);
            this.conn = DriverManager.getConnection(url,login, senha);
            // PersistenciaDB commits after each insert and update because of this.
            this.conn.setAutoCommit(false);
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    public String toString()
    {
        return String.valueOf(new StringBuffer("Login = ").append(this.login)
                                                          .append(" Senha = ")
                                                          .append(this.senha)
                                                          .append(" DataSource = ")
                                                          .append(this.url));
    }

}
