-- curriculums: secciones del curriculum y sus columnas
create table secciones_curriculum (
    seccion text,
    tablename text unique,
    orden integer primary key,
    formato text,
    aclaracion text
);

create table columnas_seccion (
    idseccion integer references secciones_curriculum on update cascade on delete cascade,
    orden integer,
    colname text,
    columna text,
    tipo text,
    lineas_contenido integer,
    width integer,
    crt text,
    primary key (idseccion, orden)
);
