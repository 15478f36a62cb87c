"""Shared part of the stand-ins for the database scripts under /opt/mysql/bin (see the scripts beside it).

Settings (environment): LANLAVO_DB_HOST (127.0.0.1), LANLAVO_DB_PORT (3306), LANLAVO_DB_USER (lanlavo),
LANLAVO_DB_PASSWORD (lanlavo), LANLAVO_BACKUP_DIR (/bak/db_backup, the folder BackupHandler reads).
"""
import os
import re
import subprocess
import sys
import time

HOST = os.environ.get("LANLAVO_DB_HOST", "127.0.0.1")
PORT = os.environ.get("LANLAVO_DB_PORT", "3306")
USER = os.environ.get("LANLAVO_DB_USER", "lanlavo")
PASSWORD = os.environ.get("LANLAVO_DB_PASSWORD", "lanlavo")
BACKUP_DIR = os.environ.get("LANLAVO_BACKUP_DIR", "/bak/db_backup")

# business (big data) tables are the monthly shards: <logic table>_yyyyMM
SHARD = re.compile(r"_\d{6}$")


def client_args():
    return ["--host=" + HOST, "--port=" + PORT, "--user=" + USER, "--password=" + PASSWORD]


def tables(db):
    out = subprocess.run(["mysql"] + client_args() + ["-N", "-B", "-e", "SHOW TABLES", db],
                         check=True, capture_output=True, text=True).stdout
    return [t for t in out.split("\n") if t]


def dump(db, table_names, target):
    """mysqldump of the tables' rows (no CREATE TABLE) into target; returns the file."""
    os.makedirs(os.path.dirname(target), exist_ok=True)
    with open(target, "w", encoding="utf-8") as out:
        subprocess.run(["mysqldump"] + client_args() + ["--no-create-info", "--complete-insert",
                        "--skip-lock-tables", "--single-transaction", db] + table_names,
                       check=True, stdout=out)
    return target


def stamp():
    return time.strftime("%Y%m%d%H%M%S")


def db_arg():
    if len(sys.argv) < 2:
        sys.stderr.write("usage: %s <database>\n" % os.path.basename(sys.argv[0]))
        sys.exit(2)
    return sys.argv[1]
