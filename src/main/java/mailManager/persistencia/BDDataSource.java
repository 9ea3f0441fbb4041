package mailManager.persistencia;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class BDDataSource extends DataBase{
    String dataSource;

    /**
     * Connects at once through the DataSource that the container binds under the JNDI name
     * dataSource.
     */
    public BDDataSource(String login, String senha, String dataSource)
        throws Exception
    {
        setLogin(login);
        setSenha(senha);
        this.dataSource = dataSource;
        criaConexao();
    }

    public void criaConexao()
         throws Exception
    {
        DataSource ds = (DataSource) new InitialContext().lookup(dataSource);
        this.conn = ds.getConnection(login, senha);
        // With autocommit off, every write must commit explicitly.
        this.conn.setAutoCommit(false);
    }
}
