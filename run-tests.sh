#!/usr/bin/env bash
# Builds the program and runs every test. The persistence tests need PostgreSQL: it is installed
# from Debian's packages when missing, started, and given a fresh database with the schema.
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main >/dev/null
pg_ctlcluster "$version" main status >/dev/null 2>&1 || pg_ctlcluster "$version" main start

# Database, role and password as repository.xml names them.
as_postgres() { (cd / && runuser -u postgres -- "$@"); }
as_postgres psql -qtAc "SELECT 1 FROM pg_roles WHERE rolname = 'proteomics'" | grep -q 1 ||
    as_postgres psql -qc "CREATE ROLE proteomics LOGIN PASSWORD 'proteomics'"
as_postgres dropdb --if-exists proteomics
as_postgres createdb -O proteomics proteomics
PGPASSWORD=proteomics psql -h 127.0.0.1 -U proteomics -d proteomics -v ON_ERROR_STOP=1 -q \
    -f "$root/pride/src/main/resources/schema.sql"

mvn -B install
