#!/bin/sh
# Installs MariaDB from Debian's packages if it is missing, starts it, and creates the database,
# the user and the tables that config.xml and simulator.OutputDBMySQL use. Running it again does no harm.
set -e
cd "$(dirname "$0")/.."
conf() { sed -n "s:.*<$1>\(.*\)</$1>.*:\1:p" config.xml | head -n 1 | tr -d ' '; }
DB=$(conf db); USER=$(conf user); PASS=$(conf password)

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mysqladmin ping >/dev/null 2>&1; then
	service mariadb start
fi
mysql <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB\`;
CREATE USER IF NOT EXISTS '$USER'@'localhost' IDENTIFIED BY '$PASS';
CREATE USER IF NOT EXISTS '$USER'@'127.0.0.1' IDENTIFIED BY '$PASS';
GRANT ALL PRIVILEGES ON \`$DB\`.* TO '$USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB\`.* TO '$USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mysql "$DB" < db/schema.sql
echo "database $DB ready for $USER on 127.0.0.1:3306"
