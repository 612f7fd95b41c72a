#!/bin/bash
# Levanta los servicios contra los que corre LANNOLIA en una maquina Debian 12 (como root):
#   - un cluster PostgreSQL propio (autenticacion scram, puerto de lannolia/lannolia.cfg)
#     con las bases lannolia, curriculums y reportes creadas desde src/main/sql/;
#   - el cluster "de produccion" que leen las copias incrementales (menu desarrollo): otro
#     cluster igual, con su propia copia de las bases, en host_produccion de lannolia.cfg
#     (127.0.0.2) y el mismo puerto;
#   - un servidor FTP local (pyftpdlib) con /res/ y /lannolia/;
#   - con --xvfb, ademas un Xvfb en :99 para pruebas y ejecuciones sin pantalla.
# Uso: scripts/servicios.sh [--reset] [--xvfb]
#   sin --reset solo arranca lo que no corre y crea las bases que falten;
#   con --reset borra y vuelve a crear las tres bases (esquema y datos) de los dos clusters.
set -e

raiz=$(cd "$(dirname "$0")/.." && pwd)
sql_dir=$raiz/src/main/sql
cfg=$raiz/lannolia/lannolia.cfg
dir=/var/tmp/lannolia                 # fuera del repositorio
pgdata=$dir/pg
pgdata_produccion=$dir/pg_produccion
ftp_root=$dir/ftp
clave_postgres=lannolia_postgres      # la misma que fija src/main/sql/roles.sql
bases="lannolia curriculums reportes"

reset=no; xvfb=no
for a in "$@"; do
    case $a in
        --reset) reset=si ;;
        --xvfb) xvfb=si ;;
        *) echo "uso: $0 [--reset] [--xvfb]"; exit 2 ;;
    esac
done

# --- paquetes que falten ---------------------------------------------------------
actualizado=no
instala() {  # instala <paquete> si no esta instalado
    dpkg -s "$1" >/dev/null 2>&1 && return
    if [ $actualizado = no ]; then apt-get update -q; actualizado=si; fi
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "$1"
}
ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1 || instala postgresql
instala python3-pyftpdlib
instala xvfb
pg_bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)

puerto_pg=$(sed -n 's/^[[:space:]]*conexion_puerto_postgres[[:space:]]*=[[:space:]]*\([0-9]*\).*/\1/p' "$cfg")
[ -n "$puerto_pg" ] || { echo "falta conexion_puerto_postgres en $cfg"; exit 1; }
host_produccion=$(sed -n 's/^[[:space:]]*host_produccion[[:space:]]*=[[:space:]]*\([0-9.]*\).*/\1/p' "$cfg")
[ -n "$host_produccion" ] || { echo "falta host_produccion en $cfg"; exit 1; }

mkdir -p "$dir"
chown postgres: "$dir"

como_postgres() { su postgres -s /bin/bash -c "cd / && $*"; }
psql_pg() {  # psql_pg <base> [opciones...]: psql como postgres por el socket del cluster $pgdata
    local b=$1; shift
    PGOPTIONS="-c client_min_messages=warning" PGPASSWORD=$clave_postgres "$pg_bin/psql" -X -q -h "$pgdata" -p "$puerto_pg" -U postgres -d "$b" -v ON_ERROR_STOP=1 "$@"
}

# --- (a) los clusters PostgreSQL -----------------------------------------------
# cluster <datos> <direccion>: crea si falta y arranca el cluster de <datos>, en <direccion>:$puerto_pg
cluster() {
local pgdata=$1 direccion=$2
if [ ! -f "$pgdata/PG_VERSION" ]; then
    echo "$clave_postgres" > "$dir/clave_postgres"
    chown postgres: "$dir/clave_postgres"; chmod 600 "$dir/clave_postgres"
    como_postgres "$pg_bin/initdb -D $pgdata -U postgres -E UTF8 --locale=C.UTF-8 --lc-messages=C \
        --auth=scram-sha-256 --pwfile=$dir/clave_postgres" > "$pgdata.initdb.log"
    rm -f "$dir/clave_postgres"
    cat >> "$pgdata/postgresql.conf" <<EOF
# LANNOLIA
listen_addresses = '$direccion'
port = $puerto_pg
unix_socket_directories = '$pgdata'
datestyle = 'ISO, DMY'
lc_messages = 'C'
password_encryption = 'scram-sha-256'
EOF
    # solo claves: nada de trust ni peer
    cat > "$pgdata/pg_hba.conf" <<EOF
local all all                scram-sha-256
host  all all 127.0.0.0/8    scram-sha-256
host  all all ::1/128        scram-sha-256
EOF
fi
# el puerto sigue al de lannolia.cfg
sed -i "s/^port = .*/port = $puerto_pg/" "$pgdata/postgresql.conf"
if ! como_postgres "$pg_bin/pg_ctl -D $pgdata status" >/dev/null 2>&1; then
    como_postgres "$pg_bin/pg_ctl -D $pgdata -l $pgdata.log -w start" >/dev/null
fi
}

# --- (b) las bases de datos -------------------------------------------------------
# bases <datos>: crea (con --reset, de nuevo) las tres bases del cluster de <datos>
bases() {
local pgdata=$1
for b in $bases; do
    existe=$(psql_pg postgres -tAc "select 1 from pg_database where datname = '$b'")
    if [ $reset = si ] && [ -n "$existe" ]; then
        psql_pg postgres -c "drop database $b with (force)"
        existe=
    fi
    if [ -z "$existe" ]; then
        echo "creando la base $b"
        psql_pg postgres -c "create database $b"
        psql_pg "$b" -f "$sql_dir/roles.sql"
        psql_pg "$b" -f "$sql_dir/comunes.sql"
        for f in "$sql_dir/$b"/[0-9]*.sql; do   # 1_tablas, 2_funciones*, 3_datos
            if [ -f "$f" ]; then psql_pg "$b" -f "$f"; fi
        done
    fi
done
}

cluster "$pgdata" localhost
bases "$pgdata"
cluster "$pgdata_produccion" "$host_produccion"
bases "$pgdata_produccion"

# --- (c) el servidor FTP -----------------------------------------------------------
config() { psql_pg lannolia -tAc "select valor from configuracion where opcion = '$1'"; }
puerto_ftp=$(config conexion_puerto_ftp)
usuario_ftp=$(config conexion_usuario_ftp_lannolia)
clave_ftp=$(config conexion_password_ftp_lannolia)

mkdir -p "$ftp_root/res" "$ftp_root/lannolia" "$raiz/lannolia/src/res"
mkdir -p "$ftp_root/proyectos/BIO-01" "$ftp_root/grupos/GBM"   # las carpetas del proyecto y el grupo de la llavor
cp -u "$raiz"/src/main/resources/res/* "$ftp_root/res/"
cp -u "$raiz"/src/main/resources/res/* "$raiz/lannolia/src/res/"   # cfg.root/src/res (header_ikiam.png, guias)

cat > "$dir/servidor_ftp.py" <<'EOF'
# servidor FTP de LANNOLIA: un usuario con permiso de escritura y la raiz como /
import sys
from pyftpdlib.authorizers import DummyAuthorizer
from pyftpdlib.handlers import FTPHandler
from pyftpdlib.servers import FTPServer
puerto, usuario, clave, raiz = sys.argv[1:5]
autorizador = DummyAuthorizer()
autorizador.add_user(usuario, clave, raiz, perm="elradfmwMT")
FTPHandler.authorizer = autorizador
FTPHandler.passive_ports = range(30000, 30100)
FTPHandler.permit_foreign_addresses = True
FTPServer(("127.0.0.1", int(puerto)), FTPHandler).serve_forever()
EOF
pid_ftp=$dir/ftp.pid
ftp_activo() { [ -f "$pid_ftp" ] && kill -0 "$(cat "$pid_ftp")" 2>/dev/null && (echo > "/dev/tcp/127.0.0.1/$puerto_ftp") 2>/dev/null; }
if [ $reset = si ] && ftp_activo; then   # con --reset se relee la cuenta de configuracion
    kill "$(cat "$pid_ftp")"
    for i in 1 2 3 4 5; do ftp_activo || break; sleep 1; done
fi
if ! ftp_activo; then
    nohup /usr/bin/python3 "$dir/servidor_ftp.py" "$puerto_ftp" "$usuario_ftp" "$clave_ftp" "$ftp_root" \
        >> "$dir/ftp.log" 2>&1 &
    echo $! > "$pid_ftp"
    for i in 1 2 3 4 5; do ftp_activo && break; sleep 1; done
    ftp_activo || { echo "el servidor FTP no arranca, ver $dir/ftp.log"; exit 1; }
fi

# --- (d) Xvfb en :99 ----------------------------------------------------------------
if [ $xvfb = si ]; then
    pid_x=$dir/xvfb.pid
    if ! { [ -f "$pid_x" ] && kill -0 "$(cat "$pid_x")" 2>/dev/null && [ -S /tmp/.X11-unix/X99 ]; }; then
        nohup Xvfb :99 -screen 0 1600x1000x24 -nolisten tcp >> "$dir/xvfb.log" 2>&1 &
        echo $! > "$pid_x"
    fi
    echo "Xvfb en :99 (export DISPLAY=:99)"
fi

echo "PostgreSQL en localhost:$puerto_pg ($pgdata), produccion en $host_produccion:$puerto_pg ($pgdata_produccion), FTP en localhost:$puerto_ftp ($ftp_root), registros en $dir"
