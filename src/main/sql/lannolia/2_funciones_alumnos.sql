-- lannolia: funciones del servidor de los estudiantes: matriculas, carrera, certificados,
-- expediente academico, proyeccion, horario del estudiante y preinscripciones.

-- ---------------------------------------------------------------------------------
-- periodos: 'oct26' se ordena por año y mes
-- ---------------------------------------------------------------------------------

create or replace function orden_periodo(periodo text) returns integer
    language sql immutable
    as $$
    select coalesce(nullif(substr(periodo, 4, 2), '')::integer, 0) * 100
         + coalesce(array_position(array['ene','feb','mar','abr','may','jun','jul','ago','sep','oct','nov','dic'],
                                   lower(substr(periodo, 1, 3))), 0)
    $$;

-- periodo academico de una fecha: el del ultimo 'Inicio clases' anterior (o el de la fecha)
create or replace function periodo_academico(fecha date) returns text
    language sql stable
    as $$
    select mmmaa(coalesce((select max(desde) from calendario_academico
                           where actividad = 'Inicio clases' and desde <= fecha), fecha))
    $$;

-- 'de octubre de 2026 a marzo de 2027': meses de inicio y fin de las clases del periodo
create or replace function str_meses_inicial_y_final() returns text
    language sql stable
    as $$
    select 'de ' || m[extract(month from inicio_cursos())] || ' de ' || extract(year from inicio_cursos())
        || ' a ' || m[extract(month from fin_cursos())] || ' de ' || extract(year from fin_cursos())
    from (select array['enero','febrero','marzo','abril','mayo','junio','julio','agosto','septiembre',
                       'octubre','noviembre','diciembre'] as m) t
    $$;

-- ---------------------------------------------------------------------------------
-- carrera del estudiante
-- ---------------------------------------------------------------------------------

create or replace function carrera(_cedula text) returns text
    language sql stable
    as $$ select ingenieria from alumno where cedula = _cedula $$;

create or replace function descripcion_carrera(_cedula text) returns text
    language sql stable
    as $$ select i.descripcion from alumno a join ingenieria i using (ingenieria) where a.cedula = _cedula $$;

-- asignaturas aprobadas por el estudiante (segun su expediente)
create or replace function aprobadas(_cedula text) returns setof text
    language sql stable
    as $$
    select distinct asignatura from expediente
    where cedula = _cedula and calificacion not in ('Reprobado', 'No presentado')
    $$;

-- porcentaje de los creditos de su carrera que el estudiante ya tiene aprobados
create or replace function tpc_carrera(_cedula text) returns numeric
    language sql stable
    as $$
    select coalesce(round(100 * sum(s.creditos) filter (where s.asignatura in (select aprobadas(_cedula)))
                          / nullif(sum(s.creditos), 0), 1), 0)
    from asignatura s
    where s.ingenieria = carrera(_cedula)
    $$;

-- asigna la carrera: el mensaje de confirmacion, o '' si el codigo no es de ninguna carrera
create or replace function set_carrera(_cedula text, _ingenieria text) returns text
    language plpgsql
    as $$
declare
    i ingenieria;
begin
    select * into i from ingenieria where ingenieria = upper(trim(_ingenieria));
    if i.ingenieria is null then
        return '';
    end if;
    insert into alumno (cedula, ingenieria) values (_cedula, i.ingenieria)
        on conflict (cedula) do update set ingenieria = excluded.ingenieria;
    return alias_y_apellido(_cedula) || ' estudia ahora ' || i.descripcion;
end $$;

-- carreras que se le pueden asignar: las que no tiene
create or replace function ingenierias_asignables_al_alumno(_cedula text)
    returns table (ingenieria text, descripcion text)
    language sql stable
    as $$
    select i.ingenieria, i.descripcion from ingenieria i
    where i.ingenieria is distinct from carrera(_cedula)
    $$;

-- ---------------------------------------------------------------------------------
-- matriculas
-- ---------------------------------------------------------------------------------

create or replace function quantos_alumnos_curso(_codigo text) returns bigint
    language sql stable
    as $$ select count(*) from matricula where curso = _codigo and retirado is null $$;

-- el horario del curso en texto: el guardado en curso.horari o, si no lo hay, calcula_horario
-- (2_funciones_tramites.sql) lo calcula y lo guarda
create or replace function horario(_curso text) returns text
    language plpgsql
    as $$
begin
    return coalesce(nullif((select horari from curso where codigo = _curso), ''), calcula_horario(_curso));
end $$;

-- cursos del periodo en los que esta matriculado
create or replace function cursos_alumno(_cedula text) returns setof text
    language sql stable
    as $$ select curso from vista_matriculas_activas where alumno = _cedula order by curso $$;

create or replace function matriculas_alumno(_cedula text)
    returns table (_curso text, _asignatura text, _grupo text, _semestre text, _vez integer)
    language sql stable
    as $$
    select m.curso, c.asignatura, substring(split_part(m.curso, '/', 1) from 5), s.semestre, m.vez
    from vista_matriculas_activas m
    join curso c on c.codigo = m.curso
    left join asignatura s on s.asignatura = c.asignatura
    where m.alumno = _cedula
    order by c.asignatura
    $$;

-- semestre (1º, 2º...) que cursa: el mas alto de sus matriculas, o el primero
create or replace function nivel_alumno(_cedula text) returns integer
    language sql stable
    as $$
    select greatest(1, coalesce(max(e.orden), 1))
    from vista_matriculas_activas m
    join curso c on c.codigo = m.curso
    join asignatura s on s.asignatura = c.asignatura
    join semestre e on e.semestre = s.semestre
    where m.alumno = _cedula
    $$;

create or replace function creditos_matriculados(_cedula text) returns numeric
    language sql stable
    as $$
    select coalesce(sum(s.creditos), 0)
    from vista_matriculas_activas m
    join curso c on c.codigo = m.curso
    join asignatura s on s.asignatura = c.asignatura
    where m.alumno = _cedula
    $$;

-- el docente actual imparte algun curso en que esta matriculado el estudiante
create or replace function es_un_alumno_mio(_cedula text) returns text
    language sql stable
    as $$
    select coalesce(string_agg(m.curso, ', '), '')
    from vista_matriculas_activas m
    join imparte i on i.curso = m.curso
    where m.alumno = _cedula and i.profesor = cedula(current_user)
    $$;

create or replace function estamos_en_periodo_de_matriculacion() returns boolean
    language sql stable
    as $$
    select exists (select 1 from calendario_academico
                   where actividad like 'Matrículas%' and current_date between desde and coalesce(hasta, desde))
    $$;

create or replace function nom_gui_del_commutador(_commutador text) returns text
    language sql stable
    as $$ select coalesce(nom_gui, commutador) from commutadors where commutador = _commutador $$;

create or replace function commutador_actiu(_commutador text) returns boolean
    language sql stable
    as $$ select coalesce((select actiu from commutadors where commutador = _commutador), true) $$;

-- motivo por el que no se puede matricular en la asignatura, o '' (los de las verificaciones
-- del panel de control solo cuentan si su conmutador esta activo; el horario lo mira matricula)
create or replace function motivo_rechazo_matricula(_asignatura text, _cedula text) returns text
    language plpgsql stable
    as $$
declare
    s asignatura;
    falta text;
    creditos_max numeric := valor_configuracion('maximo_creditos_matriculados')::numeric;
begin
    select * into s from asignatura where asignatura = _asignatura;
    if exists (select 1 from vista_matriculas_activas m join curso c on c.codigo = m.curso
               where m.alumno = _cedula and c.asignatura = _asignatura) then
        return 'ya está matriculado en ' || _asignatura;
    end if;
    if _asignatura in (select aprobadas(_cedula)) then
        return 'tiene ' || _asignatura || ' aprobada';
    end if;
    if not exists (select 1 from curcursos where asignatura = _asignatura) then
        return _asignatura || ' no se ofrece en el periodo ' || periodo_academico_actual();
    end if;
    select string_agg(requisito, ', ' order by requisito) into falta from requiere
    where asignatura = _asignatura and requisito not in (select aprobadas(_cedula));
    if falta is not null and commutador_actiu('requisitos') then
        return 'le falta aprobar ' || falta || ', requisito de ' || _asignatura;
    end if;
    if carrera(_cedula) is not null and s.ingenieria is distinct from carrera(_cedula)
       and commutador_actiu('carrera') then
        return 'estudia ' || descripcion_carrera(_cedula) || ' y ' || _asignatura || ' no es de su carrera';
    end if;
    if creditos_max is not null and creditos_matriculados(_cedula) + coalesce(s.creditos, 0) > creditos_max
       and commutador_actiu('creditos') then
        return 'pasaría de ' || creditos_max || ' créditos matriculados';
    end if;
    return '';
end $$;

create or replace function por_que_no_puedo_matricularme_a(_asignatura text, _cedula text) returns text
    language sql stable
    as $$ select coalesce(nullif(motivo_rechazo_matricula(_asignatura, _cedula), ''), 'Nada lo impide') $$;

-- matricula en el curso. Sin forzar, cualquier motivo de rechazo es un error; forzando, solo se
-- repite una asignatura aprobada. Las palabras de los errores de las verificaciones (le falta,
-- estudia, crédito, choca) dicen al cliente que conmutador lo rechaza. Se avisa al estudiante,
-- con el usuario actual de remitente.
create or replace function matricula(_cedula text, _curso text, forzar boolean) returns integer
    language plpgsql
    as $$
declare
    motivo text := motivo_rechazo_matricula(asignatura_curso(_curso), _cedula);
    otro text;
    n integer;
    p persona;
begin
    if motivo <> '' and (not forzar or motivo not like 'tiene % aprobada') then
        raise exception '% %', alias_y_apellido(_cedula), motivo;
    end if;
    select string_agg(distinct asignatura_curso(o.curso), ', ') into otro
    from clase n
    join vista_matriculas_activas m on m.alumno = _cedula
    join clase o on o.curso = m.curso
    where n.curso = _curso and (n.instante, n.duracion) overlaps (o.instante, o.duracion);
    if otro is not null and commutador_actiu('compatibilidad horaria') then
        raise exception 'El horario de % choca con el de %', asignatura_curso(_curso), otro;
    end if;
    n := 1 + (select count(*) from expediente where cedula = _cedula and asignatura = asignatura_curso(_curso));
    insert into alumno (cedula) values (_cedula) on conflict do nothing;
    insert into matricula (alumno, curso, vez) values (_cedula, _curso, n);
    select * into p from persona where cedula = _cedula;
    perform send(null,
                 'LANNOLIA: matrícula en ' || asignatura_curso(_curso),
                 estimado_alias(_cedula) || '<CR><CR>Ha quedado matriculad' || case when p.sexo = 'mujer' then 'a' else 'o' end || ' en '
                     || asignatura_curso(_curso) || ' (' || _curso || ').',
                 '',
                 p.mail || '|para|' || alias_y_apellido(p.alias, p.apellido1));
    return n;
end $$;

-- anula las matriculas del periodo en las asignaturas del stream (separadas por el primer separador)
create or replace function desmatricula(_cedula text, stream text) returns integer
    language plpgsql
    as $$
declare
    n integer;
begin
    delete from matricula m using curcursos c
    where c.codigo = m.curso and m.alumno = _cedula
      and c.asignatura = any (string_to_array(stream, valor_configuracion('primer_separador')));
    get diagnostics n = row_count;
    return n;
end $$;

-- ---------------------------------------------------------------------------------
-- proyeccion: asignaturas de su carrera que le quedan y cuyos requisitos ya aprobo
-- ---------------------------------------------------------------------------------

-- asignaturas de la malla: las de alguna unidad de organizacion curricular (ProyeccionAlumno)
create or replace function es_curricular(_asignatura text) returns boolean
    language sql stable
    as $$ select unidad_de_organizacion_curricular is not null from asignatura where asignatura = _asignatura $$;

-- numero (orden) del semestre de la asignatura: 0 la nivelacion, nulo si no tiene (ChooseCursoProyeccion)
create or replace function numero_semestre_asignatura(_asignatura text) returns integer
    language sql stable
    as $$ select e.orden from asignatura s join semestre e on e.semestre = s.semestre where s.asignatura = _asignatura $$;

create or replace function proyeccion(_cedula text) returns setof text
    language sql stable
    as $$
    select s.asignatura from asignatura s
    left join semestre e on e.semestre = s.semestre
    where (carrera(_cedula) is null or s.ingenieria = carrera(_cedula))
      and s.asignatura not in (select aprobadas(_cedula))
      and not exists (select 1 from requiere r where r.asignatura = s.asignatura
                      and r.requisito not in (select aprobadas(_cedula)))
    order by e.orden, s.asignatura
    $$;

-- vez: cuantas veces la ha cursado ya
create or replace function matriculacion(_cedula text)
    returns table (asignatura text, semestre text, vez integer, ingenieria text)
    language sql stable
    as $$
    select s.asignatura, s.semestre,
           (select count(*)::integer from expediente x where x.cedula = _cedula and x.asignatura = s.asignatura),
           s.ingenieria
    from proyeccion(_cedula) p(asignatura)
    join asignatura s on s.asignatura = p.asignatura
    $$;

create or replace function subject_proyeccion(_cedula text) returns text
    language sql stable
    as $$ select 'Proyección académica de ' || alias_y_apellido(_cedula) || ' para el próximo periodo' $$;

create or replace function body_proyeccion(_cedula text) returns text
    language sql stable
    as $$
    select 'Estimad' || case when p.sexo = 'mujer' then 'a ' else 'o ' end || p.alias || ':<br/><br/>'
        || 'Según su expediente' || coalesce(' (' || tpc_carrera(_cedula) || '% de ' || descripcion_carrera(_cedula) || ')', '')
        || ', las asignaturas que puede cursar el próximo periodo son:<br/><br/>'
        || coalesce((select string_agg('- ' || m.asignatura || ' (' || coalesce(m.semestre, '') || ')', '<br/>')
                     from matriculacion(_cedula) m), 'ninguna')
        || '<br/><br/>Le adjuntamos el certificado de sus calificaciones.<br/><br/>Coordinación Académica'
    from persona p where p.cedula = _cedula
    $$;

-- ---------------------------------------------------------------------------------
-- certificados
-- ---------------------------------------------------------------------------------

-- fichero remoto del certificado, en la carpeta del estudiante
create or replace function nombre_fichero_certificado(de_que text, _cedula text) returns text
    language sql stable
    as $$
    select path_absolut(_cedula) || 'certificado_' || translate(lower(de_que), 'áéíóú ', 'aeiou_') || '_'
        || periodo_academico_actual() || '.pdf'
    $$;

-- calificaciones del ultimo periodo de su expediente
create or replace function notas_alumno(_cedula text)
    returns table (asignatura text, nota numeric, calificacion text)
    language sql stable
    as $$
    select e.asignatura, e.nota, e.calificacion from expediente e
    where e.cedula = _cedula
      and orden_periodo(e.periodo) = (select max(orden_periodo(periodo)) from expediente where cedula = _cedula)
    order by e.asignatura
    $$;

create or replace function fecha_certificado_notas(_cedula text) returns date
    language sql stable
    as $$ select current_date $$;

-- firmantes: los ocupantes de los cargos que tienen el derecho de la tarea
create or replace function sr_nombres_y_apellidos_encargado(tarea text) returns table (sr text, cargo text)
    language sql stable
    as $$
    select case when p.sexo = 'mujer' then 'Sra. ' else 'Sr. ' end || nombres_y_apellidos(p.cedula),
           case when p.sexo = 'mujer' then coalesce(k.femenino, o.categoria) else o.categoria end || ' de ' || u.nombre
    from cargos.derecho d
    join cargos.ocupante o on o.categoria = d.categoria and o.unidad = d.unidad
    join persona p on p.usuario = o.usuario
    join cargos.unidad u on u.unidad = o.unidad
    left join cargos.categoria k on k.categoria = o.categoria
    where d.accion = tarea and p.baja is null
    order by p.apellido1
    $$;

create or replace function sr_nombres_y_apellidos_y_cargo_deber(tarea text) returns table (sr text, cargo text)
    language sql stable
    as $$ select * from sr_nombres_y_apellidos_encargado(tarea) $$;

create or replace function subject_certificado(cual text, _cedula text) returns text
    language sql stable
    as $$ select 'Certificado de ' || cual || ' de ' || alias_y_apellido(_cedula) || ', periodo ' || periodo_academico_actual() $$;

create or replace function body_certificado(cual text, _cedula text) returns text
    language sql stable
    as $$
    select 'Estimad' || case when p.sexo = 'mujer' then 'a ' else 'o ' end || p.alias || ':<br/><br/>'
        || 'Le adjuntamos su certificado de ' || cual || ' del periodo ' || periodo_academico_actual()
        || case when cual like 'matr%' then ', con ' || creditos_matriculados(_cedula) || ' créditos matriculados.'
                else '.' end
        || '<br/><br/>Saludos cordiales.'
    from persona p where p.cedula = _cedula
    $$;

-- ---------------------------------------------------------------------------------
-- expediente academico
-- ---------------------------------------------------------------------------------

create or replace function expediente_academico(_cedula text)
    returns table (asignatura text, semestre text, nota numeric, calificacion text, periodo text)
    language sql stable
    as $$
    select e.asignatura, s.semestre, e.nota, e.calificacion, e.periodo
    from expediente e
    left join asignatura s on s.asignatura = e.asignatura
    left join semestre m on m.semestre = s.semestre
    where e.cedula = _cedula
    order by orden_periodo(e.periodo), m.orden, e.asignatura
    $$;

create or replace function periodos_expediente(_cedula text) returns setof text
    language sql stable
    as $$
    select periodo from expediente where cedula = _cedula
    group by periodo order by orden_periodo(periodo)
    $$;

create or replace function elimina_entrada_de_expediente(_cedula text, _asignatura text, _periodo text) returns integer
    language plpgsql
    as $$
declare
    n integer;
begin
    delete from expediente where cedula = _cedula and asignatura = _asignatura and periodo = _periodo;
    get diagnostics n = row_count;
    return n;
end $$;

-- ---------------------------------------------------------------------------------
-- horario del estudiante: el de sus cursos del periodo, celda a celda (plpgsql: printa_horario_curso
-- y printa_horario_vacio estan en 2_funciones_docentes.sql, que se carga despues)
-- ---------------------------------------------------------------------------------

create or replace function printa_horario_alumno(_cedula text)
    returns table (_i integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _desde time, _hasta time)
    language plpgsql stable
    as $$
#variable_conflict use_column
declare
    sep text := valor_configuracion('segundo_separador');
begin
    return query
    with k as (select h.* from cursos_alumno(_cedula) c, printa_horario_curso(c) h)
    select v._i, v._hora,
           coalesce(string_agg(nullif(k.lunes, ''), sep), ''), coalesce(string_agg(nullif(k.martes, ''), sep), ''),
           coalesce(string_agg(nullif(k.miercoles, ''), sep), ''), coalesce(string_agg(nullif(k.jueves, ''), sep), ''),
           coalesce(string_agg(nullif(k.viernes, ''), sep), ''), v._desde, v._hasta
    from printa_horario_vacio() v
    left join k on k._i = v._i
    group by v._i, v._hora, v._desde, v._hasta
    order by v._i;
end $$;

-- ---------------------------------------------------------------------------------
-- alta de estudiante (los parametros de Persona.parametres)
-- ---------------------------------------------------------------------------------

create or replace function alta_alumno(_cedula text, _usuario text, _alias text, _nombre1 text, _nombre2 text,
                                       _apellido1 text, _apellido2 text, _mail text, _celular text, _sexo text,
                                       _idioma text, _nacionalidad text, _nacimiento text, _foto text,
                                       _comentarios text, _alta text) returns integer
    language plpgsql
    as $$
begin
    insert into persona (cedula, usuario, alias, nombre1, nombre2, apellido1, apellido2, mail, celular, sexo,
                         idioma, nacionalidad, nacimiento, foto, comentarios, alta)
        values (_cedula, _usuario, _alias, _nombre1, _nombre2, _apellido1, _apellido2, _mail, _celular, _sexo,
                _idioma, _nacionalidad, _nacimiento::date, _foto, _comentarios, coalesce(_alta::date, current_date));
    insert into alumno (cedula, ingreso) values (_cedula, coalesce(_alta::date, current_date));
    return (select count(*) from alumno where baja is null);
end $$;

-- ---------------------------------------------------------------------------------
-- preinscripciones
-- ---------------------------------------------------------------------------------

-- registra la preinscripcion y el correo de bienvenida de la plantilla 'preinscripcion'
create or replace function alta_preinscrito(_mail text, _celular text, _alias text, _nombre1 text, _nombre2 text,
                                            _apellido1 text, _sexo text, _idioma text, _nacionalidad text,
                                            _nacimiento text, _comentarios text, _alta text) returns text
    language plpgsql
    as $$
declare
    t plantillas_mails;
    rol text := case when _idioma = 'inglés' then 'preregistered'
                     when _sexo = 'mujer' then 'preinscrita' else 'preinscrito' end;
begin
    insert into preinscrito (mail, celular, alias, nombre1, nombre2, apellido1, sexo, idioma, nacionalidad,
                             nacimiento, comentarios, alta)
        values (lower(_mail), nullif(regexp_replace(_celular, '[^0-9]', '', 'g'), '')::bigint, _alias, _nombre1,
                _nombre2, _apellido1, _sexo, _idioma, _nacionalidad, _nacimiento::date, _comentarios,
                coalesce(_alta::date, current_date));
    select * into t from plantillas_mails
    where descriptor = 'preinscripcion' and idioma = coalesce(_idioma, valor_configuracion('default_idioma'));
    if t.descriptor is not null and _mail is not null then
        perform send(null, t.subject,
                     replace(replace(replace(t.body, '<NOMBRES>', _alias),
                                     '<NOMBRES_Y_APELLIDO>', alias_y_apellido(_alias, _apellido1)),
                             '<ROL_EN_LA_UNIVERSIDAD>', rol),
                     '', lower(_mail) || '|para|' || alias_y_apellido(_alias, _apellido1));
    end if;
    return coalesce(lower(_mail), _celular);
end $$;

-- quita la preinscripcion (por mail o por celular) y sus asignaturas
create or replace function baja_preinscrito(_mail text, _celular numeric) returns integer
    language plpgsql
    as $$
declare
    n integer;
begin
    delete from vol where mail in (select mail from preinscrito where mail = lower(_mail) or celular = _celular);
    delete from preinscrito where mail = lower(_mail) or celular = _celular;
    get diagnostics n = row_count;
    return n;
end $$;

create or replace function asignaturas_preinscrito(_mail text) returns setof text
    language sql stable
    as $$ select asignatura from vol where mail = _mail order by asignatura $$;

-- cursos del periodo de las asignaturas que pidio
create or replace function cursos_preinscrito(_mail text) returns setof text
    language sql stable
    as $$
    select c.codigo from vol v join curcursos c on c.asignatura = v.asignatura
    where v.mail = _mail order by c.codigo
    $$;
