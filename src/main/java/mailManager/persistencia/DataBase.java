package mailManager.persistencia;

import java.sql.Connection;

/**
 * A connection to the database with its login and password. Each kind opens conn its own way.
 */
public abstract class DataBase{
    String login;
    String senha;
    Connection conn;

    public void setLogin(String aLogin)
    {
        login = aLogin;
    }

    public void setSenha(String aSenha)
    {
        senha = aSenha;
    }

    public Connection getConexao()
    {
        return conn;
    }
}
