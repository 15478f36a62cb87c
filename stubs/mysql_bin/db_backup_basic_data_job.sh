#!/usr/bin/env python3
"""Stand-in for /opt/mysql/bin/db_backup_basic_data_job.sh <database> (the installed product's basic-data backup).

Dumps the rows of the database's basic tables (every table but the monthly business shards) with mysqldump into
<LANLAVO_BACKUP_DIR>/<db>_dml_<time>.sql, and lists the database's shard tables in sub_table.cfg and
sub_table_<db>.cfg there (BackupHandler takes the newest *dml* file and the cfg files). Settings: see _dbdump.py.
"""
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.realpath(__file__)))
import _dbdump  # noqa: E402

db = _dbdump.db_arg()
names = _dbdump.tables(db)
basic = [t for t in names if not _dbdump.SHARD.search(t)]
shards = [t for t in names if _dbdump.SHARD.search(t)]
target = _dbdump.dump(db, basic, os.path.join(_dbdump.BACKUP_DIR, "%s_dml_%s.sql" % (db, _dbdump.stamp())))
for cfg in ("sub_table.cfg", "sub_table_%s.cfg" % db):
    with open(os.path.join(_dbdump.BACKUP_DIR, cfg), "w", encoding="utf-8") as out:
        out.write("".join("%s:%s\n" % (db, t) for t in shards))
print("basic data of %s (%d tables) in %s" % (db, len(basic), target))
