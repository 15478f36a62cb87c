#!/usr/bin/env python3
"""Stand-in for /opt/mysql/bin/db_data_archive_job.sh <database> (the installed product's clean-up of the basic-data
backups, BackupHandler.cleanBasicDBFile): keeps the newest LANLAVO_ARCHIVE_KEEP (3) <db>_dml_*.sql files of
LANLAVO_BACKUP_DIR and deletes the older ones. Settings: see _dbdump.py.
"""
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.realpath(__file__)))
import _dbdump  # noqa: E402

db = _dbdump.db_arg()
keep = int(os.environ.get("LANLAVO_ARCHIVE_KEEP", "3"))
folder = _dbdump.BACKUP_DIR
files = [os.path.join(folder, n) for n in os.listdir(folder) if n.startswith(db + "_dml_") and n.endswith(".sql")] \
    if os.path.isdir(folder) else []
files.sort(key=os.path.getmtime, reverse=True)
for old in files[keep:]:
    os.remove(old)
print("basic data backups of %s: kept %d, deleted %d" % (db, min(keep, len(files)), max(0, len(files) - keep)))
