#!/usr/bin/env python3
"""Stand-in for /opt/mysql/bin/db_backup_business_job.sh <database> (the installed product's business-data backup).

Dumps the rows of the database's business tables (the monthly shards <table>_yyyyMM) with mysqldump into
<LANLAVO_BACKUP_DIR>/business/<db>_business_<time>.sql. Settings: see _dbdump.py.
"""
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.realpath(__file__)))
import _dbdump  # noqa: E402

db = _dbdump.db_arg()
shards = [t for t in _dbdump.tables(db) if _dbdump.SHARD.search(t)]
target = os.path.join(_dbdump.BACKUP_DIR, "business", "%s_business_%s.sql" % (db, _dbdump.stamp()))
if shards:
    _dbdump.dump(db, shards, target)
else:
    os.makedirs(os.path.dirname(target), exist_ok=True)
    open(target, "w").close()
print("business data of %s (%d tables) in %s" % (db, len(shards), target))
