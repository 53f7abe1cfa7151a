/*
 * Opens a single JDBC connection to MySQL on port 3306 in the constructor and keeps it for the
 * object's lifetime. Callers borrow it through getConnection and end it with disconnect.
 */
package pe.oblavan.sunny.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MysqlDatabase {
    private Connection connection;

    /**
     * Connection failures reach the caller as SQLException, so no object exists without a
     * connection.
     */
    public MysqlDatabase(String host, String schema, String username, String password) throws SQLException {
        // SSL is off and times are read as GMT.
        connection = DriverManager.getConnection("jdbc:mysql://" + host + ":3306/" + schema +
                "?autoReconnect=true&useGmtMillisForDatetimes=true&serverTimezone=GMT&useSSL=false", username, password);
    }

    /**
     * Рвет подключение к базе данных
     */
    public void disconnect() {
        if (this.getConnection() != null)
            try {
                this.getConnection().close();
            } catch (SQLException throwable) {
                // Close errors are only printed, so disconnect never throws.
                throwable.printStackTrace();
            }
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Groups the four values the constructor takes.
     */
    public record MysqlConnection(String host, String schema, String username, String password) { }
}
