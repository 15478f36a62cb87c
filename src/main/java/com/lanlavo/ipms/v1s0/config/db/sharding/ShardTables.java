package com.lanlavo.ipms.v1s0.config.db.sharding;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.sql.DataSource;

/**
 * The shard tables of the sharded data source: each is created on first use as a copy (LIKE) of its logic table.
 */
public final class ShardTables {

    private static final Set<String> EXISTING = new ConcurrentSkipListSet<>();

    private static volatile DataSource dataSource;

    private ShardTables() {
    }

    /**
     * Remembers the data source the shards live in, and the shard tables it already has.
     */
    public static void init(DataSource source) throws SQLException {
        dataSource = source;
        try (Connection connection = source.getConnection(); Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(
                        "SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE()")) {
            while (rs.next()) {
                EXISTING.add(rs.getString(1).toLowerCase());
            }
        }
    }

    public static boolean exists(String table) {
        return EXISTING.contains(table.toLowerCase());
    }

    /**
     * The shard tables of the logic table that exist.
     */
    public static Set<String> existing(String logicTable) {
        Set<String> result = new TreeSet<>();
        for (String each : EXISTING) {
            if (each.startsWith(logicTable.toLowerCase() + "_")) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Creates the shard table of the logic table when it does not exist yet.
     */
    public static void ensure(String table, String logicTable) {
        if (exists(table)) {
            return;
        }
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS " + table + " LIKE " + logicTable);
            EXISTING.add(table.toLowerCase());
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create shard table " + table, e);
        }
    }
}
