#!/usr/bin/env python3
"""Lays out what the installed product has and BackupHandler uses on Linux, with the stand-ins of this folder:
the database scripts in /opt/mysql/bin, the version files /opt/DB/version.txt (.../<db version>) and
/opt/dss/version.txt (version=<platform version>), and the folder /bak/db_backup.

usage: install.py [--bin /opt/mysql/bin] [--db-version V] [--dss-version V]   (files already there are kept)
"""
import argparse
import os
import shutil

here = os.path.dirname(os.path.realpath(__file__))
parser = argparse.ArgumentParser()
parser.add_argument("--bin", default="/opt/mysql/bin")
parser.add_argument("--db-version", default="mariadb")
parser.add_argument("--dss-version", default="lanlavo")
args = parser.parse_args()

os.makedirs(args.bin, exist_ok=True)
for name in os.listdir(here):
    if name.endswith(".sh") or name == "_dbdump.py":
        target = os.path.join(args.bin, name)
        shutil.copyfile(os.path.join(here, name), target)
        os.chmod(target, 0o755)
for path, text in (("/opt/DB/version.txt", "/opt/DB/" + args.db_version),
                   ("/opt/dss/version.txt", "version=" + args.dss_version)):
    if not os.path.exists(path):
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as out:
            out.write(text + "\n")
os.makedirs(os.environ.get("LANLAVO_BACKUP_DIR", "/bak/db_backup"), exist_ok=True)
print("stand-ins in " + args.bin)
