#!/usr/bin/env bash
# Starts the stand-in for the app's server (stubs/): MariaDB with the schema, and PHP's built-in
# server answering SelectQuery, InsertQuery and ImageUrl on 127.0.0.1:8765. Safe to run twice.
set -euo pipefail
cd "$(dirname "$0")/server"
need=()
[ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
command -v php >/dev/null || need+=(php-cli)
php -m 2>/dev/null | grep -qx mysqli || need+=(php-mysql)
command -v curl >/dev/null || need+=(curl)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
if ! mysqladmin ping --silent 2>/dev/null; then
    service mariadb start >/dev/null
fi
mysql -e "CREATE DATABASE IF NOT EXISTS exam; CREATE USER IF NOT EXISTS 'app'@'localhost' IDENTIFIED BY 'app'; GRANT ALL ON exam.* TO 'app'@'localhost';"
mysql exam < schema.sql
if ! curl -s -o /dev/null http://127.0.0.1:8765/images/; then
    nohup php -S 127.0.0.1:8765 -t . > /tmp/stub-server.log 2>&1 &
    for i in $(seq 50); do curl -s -o /dev/null http://127.0.0.1:8765/images/ && break; sleep 0.2; done
fi
echo "stub server on http://127.0.0.1:8765"
