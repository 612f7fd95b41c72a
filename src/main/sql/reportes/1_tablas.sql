-- reportes: organismos de control
create table organismo (
    siglas text primary key,
    nombre_completo text,
    web text,
    organismo text generated always as (siglas) stored
);

create view organismos as
    select siglas, nombre_completo as nombre, web from organismo order by siglas;

-- listas de valores
create table fila (fila text primary key);
create table frecuencias (frecuencia text primary key);

-- plantillas y reportes
create table plantilla (
    organismo text references organismo on update cascade on delete cascade,
    titulo text,
    fila text references fila on update cascade,
    frecuencia text references frecuencias on update cascade,
    sigma text,
    primary key (organismo, titulo)
);

create table sigmas (
    organismo text,
    titulo text,
    colname text,
    ordre integer,
    width integer,
    primary key (organismo, titulo, colname),
    foreign key (organismo, titulo) references plantilla on update cascade on delete cascade
);

create table reporte (
    organismo text references organismo on update cascade on delete cascade,
    titulo text,
    creacion timestamp,
    fila text,
    frecuencia text,
    primary key (organismo, titulo, creacion)
);

-- nombres de columnas de los reportes
create table mapa (
    colname text primary key,
    columna text
);
