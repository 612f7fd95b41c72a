-- lannolia: tramites de los cursos (planificacion, participantes, actas, archivo) y carpetas.
-- Ciclo de un curso (orden de la tabla estado, el que usa Curso.compara_estados):
--   planificado, poblado: hecho uno de los dos tramites previos (PLA, POB);
--   iniciado: el de partida (sin tramites) y otra vez cuando ya estan hechos los dos;
--   empezado, terminado, finalizado, archivado.

alter table tramit add column if not exists fichero text;

-- ---------------------------------------------------------------------------------
-- clases: numero de sesion y colisiones
-- ---------------------------------------------------------------------------------

-- la aplicacion inserta las clases con sesion 0: se les da numero y se comprueba que
-- ni el aula ni el docente tengan ya otra clase a esa hora
create or replace function clase_antes_de_insertar() returns trigger
    language plpgsql
    as $$
declare
    otro text;
begin
    select k.curso into otro from clase k
    where k.aula = new.aula and k.campus = new.campus
      and (k.instante, k.duracion) overlaps (new.instante, new.duracion) limit 1;
    if found then
        raise exception 'el aula % ya tiene clase de % el %', new.aula, otro, to_char(new.instante, 'DD/MM/YYYY HH24:MI');
    end if;
    select k.curso into otro from clase k
    where k.profesor = new.profesor
      and (k.instante, k.duracion) overlaps (new.instante, new.duracion) limit 1;
    if found then
        raise exception '% ya da clase de % el %', alias_y_apellido(new.profesor), otro, to_char(new.instante, 'DD/MM/YYYY HH24:MI');
    end if;
    if coalesce(new.sesion, 0) = 0 then
        new.sesion := coalesce((select max(sesion) from clase where curso = new.curso), 0) + 1;
    end if;
    return new;
end $$;

-- las sesiones de un curso van numeradas por orden cronologico
create or replace function clase_renumera() returns trigger
    language plpgsql
    as $$
declare
    _curso text := case when tg_op = 'DELETE' then old.curso else new.curso end;
begin
    update clase c set sesion = -r.n
    from (select sesion, row_number() over (order by instante) as n from clase where curso = _curso) r
    where c.curso = _curso and c.sesion = r.sesion;
    update clase set sesion = -sesion where curso = _curso and sesion < 0;
    return null;
end $$;

drop trigger if exists clase_antes_de_insertar on clase;
create trigger clase_antes_de_insertar before insert on clase
    for each row execute function clase_antes_de_insertar();
drop trigger if exists clase_renumera on clase;
create trigger clase_renumera after insert or delete on clase
    for each row execute function clase_renumera();

-- ---------------------------------------------------------------------------------
-- planificacion
-- ---------------------------------------------------------------------------------

-- clases del curso: las seis primeras columnas se muestran; _hash = aaaammdd
create or replace function vista_clases(_curso text)
    returns table (_sesion integer, _rollo text, _inicio text, _fin text, _docente text, _aula text,
                   _cedula text, _hash integer)
    language sql stable
    as $$
    select c.sesion,
           d.dia_semana || ' ' || extract(day from c.instante)::int || ' de ' ||
               (array['enero','febrero','marzo','abril','mayo','junio','julio','agosto','septiembre',
                      'octubre','noviembre','diciembre'])[extract(month from c.instante)::int] ||
               ' de ' || extract(year from c.instante)::int,
           hora_punto_oo(c.instante::time), hora_punto_oo((c.instante + c.duracion)::time),
           alias_y_apellido(c.profesor), nombre_aula(c.aula, c.campus),
           c.profesor, to_char(c.instante, 'YYYYMMDD')::int
    from clase c
    join dia_semana d on d.orden = extract(isodow from c.instante)
    where c.curso = _curso
    order by c.instante
    $$;

create or replace function horas_de_teoria_planificadas(_curso text) returns interval
    language sql stable
    as $$ select coalesce(sum(duracion), '0:00') from clase where curso = _curso and teoria_o_practica = 'teoría' $$;

create or replace function horas_de_practica_planificadas(_curso text) returns interval
    language sql stable
    as $$ select coalesce(sum(duracion), '0:00') from clase where curso = _curso and teoria_o_practica = 'práctica' $$;

create or replace function horas_totales_planificadas(_curso text) returns interval
    language sql stable
    as $$ select coalesce(sum(duracion), '0:00') from clase where curso = _curso $$;

-- el horario del curso en texto ("lunes de 8.oo a 10.oo, jueves de 10.oo a 12.oo"): los
-- pares dia-horas que se repiten; se guarda en curso.horari
create or replace function calcula_horario(_curso text) returns text
    language plpgsql
    as $$
declare
    h text;
begin
    select coalesce(string_agg(t.dia_semana || ' de ' || hora_punto_oo(t.hi) || ' a ' || hora_punto_oo(t.hf),
                               ', ' order by t.orden, t.hi), '')
    into h
    from (select d.dia_semana, d.orden, c.instante::time as hi, (c.instante + c.duracion)::time as hf
          from clase c join dia_semana d on d.orden = extract(isodow from c.instante)
          where c.curso = _curso
          group by 1, 2, 3, 4
          having count(*) > 1 or (select count(*) from clase where curso = _curso) = 1) t;
    update curso set horari = h where codigo = _curso;
    return h;
end $$;

-- ---------------------------------------------------------------------------------
-- participantes
-- ---------------------------------------------------------------------------------

create or replace function alias_apellido_y_cedula(_cedula text) returns text
    language sql stable
    as $$ select alias_y_apellido(p.alias, p.apellido1) || ' (' || p.cedula || ')' from persona p where p.cedula = _cedula $$;

-- el docente principal: el que da mas clases del curso, o el primero asignado
create or replace function profesor_principal_curso(_curso text) returns text
    language sql stable
    as $$
    select i.profesor from imparte i
    where i.curso = _curso
    order by (select count(*) from clase c where c.curso = _curso and c.profesor = i.profesor) desc,
             alias_y_apellido(i.profesor)
    limit 1
    $$;

create or replace function dr_nombres_y_apellidos(_cedula text) returns text
    language sql stable
    as $$ select case sexo when 'mujer' then 'Dra. ' else 'Dr. ' end || nombres_y_apellidos(cedula) from persona where cedula = _cedula $$;

-- "Dr. nombres y apellidos" de cada docente del curso
create or replace function lista_profesores_curso(_curso text)
    returns table (_sexo text, _sr_nombres_y_apellidos text)
    language sql stable
    as $$
    select p.sexo, dr_nombres_y_apellidos(p.cedula)
    from imparte i join persona p on p.cedula = i.profesor
    where i.curso = _curso order by p.apellido1
    $$;

-- los docentes que tienen clases en el curso
create or replace function clases(_curso text) returns table (_cedula_oculta text)
    language sql stable
    as $$ select profesor from clase where curso = _curso $$;

-- las aulas donde tiene clases el curso: "nombre (campus)"
create or replace function aulas_curso(_curso text) returns table (_aula text)
    language sql stable
    as $$ select distinct nombre_aula(aula, campus) from clase where curso = _curso order by 1 $$;

-- docentes del area de la asignatura que aun no imparten el curso
create or replace function profesores_asignables_al_curso(_curso text)
    returns table (_alias_y_apellido text, _cedula text)
    language sql stable
    as $$
    select alias_y_apellido(t.profesor), t.profesor
    from curso c join asignatura a on a.asignatura = c.asignatura
    join pot t on t.area = a.area
    where c.codigo = _curso and es_activa(t.profesor)
      and not exists (select 1 from imparte i where i.curso = _curso and i.profesor = t.profesor)
    order by 1
    $$;

-- estudiantes del curso: cedula y nombre
create or replace function alumnos_curso(_curso text)
    returns table (_cedula text, _alias_y_apellido text, _sexo text)
    language sql stable
    as $$
    select p.cedula, concat_ws(' ', p.apellido1, p.apellido2) || ', ' || concat_ws(' ', p.nombre1, p.nombre2), p.sexo
    from matricula m join persona p on p.cedula = m.alumno
    where m.curso = _curso and m.retirado is null
    order by 2
    $$;

create or replace function excel_de_alumnos(_curso text)
    returns table (_cedula text, _apellidos text, _nombres text, _mail text)
    language sql stable
    as $$
    select p.cedula, concat_ws(' ', p.apellido1, p.apellido2), concat_ws(' ', p.nombre1, p.nombre2), p.mail::text
    from matricula m join persona p on p.cedula = m.alumno
    where m.curso = _curso and m.retirado is null
    order by 2, 3
    $$;

-- docentes y aulas de cada clase (calendario del pdf de planificacion)
create or replace function profesores_aulas(_curso text)
    returns table (_cedula text, _aula text, _sr_nombres_y_apellidos text, _instante timestamp)
    language sql stable
    as $$
    select c.profesor, nombre_aula(c.aula, c.campus), nombres_y_apellidos(c.profesor), c.instante
    from clase c where c.curso = _curso order by c.instante
    $$;

-- quienes reciben los correos del curso: sus docentes y sus estudiantes
create or replace function personas_relacionadas_con_el_curso(_curso text)
    returns table (_cedula text, _mail text, _nombre text)
    language sql stable
    as $$
    select p.cedula, p.mail::text, nombres_y_apellidos(p.cedula) from persona p
    where p.mail is not null and es_activa(p.cedula)
      and (p.cedula in (select profesor from imparte where curso = _curso)
           or p.cedula in (select alumno from matricula where curso = _curso and retirado is null))
    order by 3
    $$;

-- ---------------------------------------------------------------------------------
-- tramites
-- ---------------------------------------------------------------------------------

-- la fecha limite de un tramite en un curso: dias antes o despues del inicio o del final
create or replace function vencimiento_tramite(_curso text, _tramite text) returns date
    language sql stable
    as $$
    select case t.referencia when 'inicial' then c.inicio + t.dias when 'final' then c.fin + t.dias end
    from curso c, tramit t where c.codigo = _curso and t.codigo = _tramite
    $$;

create or replace function info_tramite(_codigo text)
    returns table (_descripcion text, _fichero text, _dies integer, _referencia text, _referencia_laborables text)
    language sql stable
    as $$ select descripcion, coalesce(fichero, ''), dias, referencia, referencia_laborables from tramit where codigo = _codigo $$;

-- la proxima tarea de cada curso en curso: el primer tramite pendiente, o el inicio
create or replace function tramites()
    returns table (grupo text, asignatura text, "próxima tarea" text, "días" text, curso text)
    language sql stable
    as $$
    select substring(c.codigo from 5 for 3), c.asignatura,
           coalesce(p.descripcion, 'El curso está por iniciar'),
           coalesce(p.vence, c.inicio) - current_date || '', c.codigo
    from curcursos c
    left join lateral (
        select t.descripcion, vencimiento_tramite(c.codigo, t.codigo) as vence
        from tramit t
        where t.referencia in ('inicial', 'final')
          and not exists (select 1 from genera g where g.curso = c.codigo and g.tramite = t.codigo and g.hecho is not null)
        order by 2 limit 1) p on true
    where p.descripcion is not null or (c.estado = 'iniciado' and c.inicio > current_date)
    order by coalesce(p.vence, c.inicio), c.codigo
    $$;

-- cierra el tramite de planificacion ('planificado') o de participantes ('poblado'): lo
-- apunta en genera con su archivo; cuando ya estan los dos el curso queda iniciado y se
-- avisa por correo a sus docentes y estudiantes
create or replace function tramita_curso(_curso text, remot text, _estado text) returns text
    language plpgsql
    as $$
declare
    tr text := case _estado when 'planificado' then 'PLA' when 'poblado' then 'POB' end;
    nou text := _estado;
    c record;
begin
    if tr is null then
        raise exception 'no hay ningún trámite que lleve al estado %', _estado;
    end if;
    insert into genera (curso, tramite, instancia, hecho, archivo) values (_curso, tr, 1, localtimestamp, remot)
        on conflict (curso, tramite, instancia) do update set hecho = excluded.hecho, archivo = excluded.archivo;
    if exists (select 1 from genera where curso = _curso and tramite = case tr when 'PLA' then 'POB' else 'PLA' end
               and hecho is not null) then
        nou := 'iniciado';
        select k.codigo, k.asignatura, k.inicio, k.fin, k.horari into c from curso k where k.codigo = _curso;
        perform send(null, 'Curso de ' || c.asignatura || ' (' || c.codigo || ')',
                     'El curso de ' || c.asignatura || ' empieza el ' || to_char(c.inicio, 'DD/MM/YYYY') ||
                     ' y termina el ' || to_char(c.fin, 'DD/MM/YYYY') || '.<CR>Horario: ' || coalesce(c.horari, '') || '.',
                     null, receptores_curso(_curso));
    end if;
    update curso set estado = nou where codigo = _curso;
    return nou;
end $$;

-- al cambiar las clases de un curso planificado se deshace el tramite de planificacion
create or replace function retrocede_planificacion(_curso text) returns text
    language plpgsql
    as $$
declare
    nou text;
begin
    delete from genera where curso = _curso and tramite = 'PLA';
    update curso set estado = 'iniciado' where codigo = _curso and estado = 'planificado';
    select estado into nou from curso where codigo = _curso;
    return nou;
end $$;

-- tramites del final del curso (acta, archivo...) con su vencimiento y lo hecho;
-- las instancias posteriores a la primera llevan el sufijo _n
create or replace function tramites_a_partir_del_primer_final(_curso text)
    returns table (_tramite text, _descripcion text, _final date, _hecho timestamp, _archivo text)
    language sql stable
    as $$
    select t.codigo || case when coalesce(g.instancia, 1) > 1 then '_' || g.instancia else '' end,
           t.descripcion, vencimiento_tramite(_curso, t.codigo), g.hecho, g.archivo
    from tramit t
    left join genera g on g.curso = _curso and g.tramite = t.codigo
    where t.referencia = 'final'
    order by t.dias, g.instancia
    $$;

-- el curso pasa a archivado; con el acta firmada escaneada, queda apuntada en ARC
create or replace function archiva_curso(_curso text, remot text) returns text
    language plpgsql
    as $$
begin
    if exists (select 1 from tramit where codigo = 'ARC') then
        insert into genera (curso, tramite, instancia, hecho, archivo) values (_curso, 'ARC', 1, localtimestamp, remot)
            on conflict (curso, tramite, instancia) do update set hecho = excluded.hecho, archivo = excluded.archivo;
    end if;
    update curso set estado = 'archivado' where codigo = _curso;
    return 'archivado';
end $$;

create or replace function archiva_curso(_curso text) returns text
    language sql
    as $$ select archiva_curso(_curso, null) $$;

-- ---------------------------------------------------------------------------------
-- acta de evaluacion
-- ---------------------------------------------------------------------------------

-- el instante en que el docente sometio el acta (tramite AVA hecho); ninguna fila si aun no
create or replace function get_instant_submitted(_curso text) returns setof timestamp
    language sql stable
    as $$ select hecho from genera where curso = _curso and tramite = 'AVA' and hecho is not null $$;

create or replace function nombre_fichero_acta(_curso text) returns text
    language sql stable
    as $$ select 'acta_de_evaluacion.pdf' from curso where codigo = _curso $$;

create or replace function fecha_firma_acta(_curso text) returns date
    language sql stable
    as $$ select coalesce((select hecho::date from genera where curso = _curso and tramite = 'AVA'), current_date) $$;

-- los pesos de las evaluaciones del curso, una por linea
create or replace function str_pesos_del_curso(_curso text) returns text
    language sql stable
    as $$
    select coalesce(string_agg(p.nom || ': ' || (k.peso)::float || '%', '<CR>' order by k.ordre), '')
    from calificaciones.parcial k join parciales p on p.ordre = k.ordre where k.curso = _curso
    $$;

-- una fila por estudiante con la nota de cada evaluacion (parciales 1, 2 y 3) y la final
create or replace function acta(_curso text)
    returns table (cedula text, apellidos text, nombres text, p1 numeric, p2 numeric, ef numeric, cf numeric)
    language sql stable
    as $$
    select p.cedula, concat_ws(' ', p.apellido1, p.apellido2), concat_ws(' ', p.nombre1, p.nombre2),
           max(n.nota) filter (where n.ordre = 1), max(n.nota) filter (where n.ordre = 2),
           max(n.nota) filter (where n.ordre = 3),
           round(sum(n.nota * k.peso) / nullif(sum(k.peso) filter (where n.nota is not null), 0), 2)
    from matricula m join persona p on p.cedula = m.alumno
    left join calificaciones.parcial k on k.curso = m.curso
    left join calificaciones.nota n on n.curso = k.curso and n.ordre = k.ordre and n.cedula = m.alumno
    where m.curso = _curso and m.retirado is null
    group by p.cedula, p.apellido1, p.apellido2, p.nombre1, p.nombre2
    order by 2, 3
    $$;

-- ---------------------------------------------------------------------------------
-- carpetas
-- ---------------------------------------------------------------------------------

-- documentos de una carpeta (de un alumno, profesor, curso o clase): descriptor, archivo
-- (se muestra su nombre), archivo (el que se borra del servidor) y fichero
create or replace function contenido_carpeta(_id text)
    returns table (descriptor text, archivo text, remoto text, fichero text)
    language sql stable
    as $$ select descriptor, archivo, archivo, archivo from carpeta where id = _id order by descriptor $$;
