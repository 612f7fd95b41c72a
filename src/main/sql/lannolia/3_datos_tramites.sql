-- lannolia: datos para probar los tramites de los cursos.

-- el orden de los estados es el de sus filas (select estado from estado): los dos tramites
-- previos (planificado, poblado) van antes de iniciado, que es el de partida y el de "todo hecho"
delete from estado;
insert into estado (estado, orden) values
    ('planificado', 1), ('poblado', 2), ('iniciado', 3), ('empezado', 4),
    ('terminado', 5), ('finalizado', 6), ('archivado', 7);

-- tramites: dias antes (negativos) o despues del inicio o del final del curso
insert into tramit (codigo, estado, descripcion, dias, referencia, referencia_laborables, fichero) values
    ('PLA', 'iniciat', 'Planificación de las clases', -10, 'inicial', null, 'planificacion.pdf'),
    ('POB', 'iniciat', 'Lista de participantes', -5, 'inicial', null, 'participantes.pdf'),
    ('AVA', 'iniciat', 'Acta de evaluación', 7, 'final', null, 'acta_de_evaluacion.pdf'),
    ('ARC', 'iniciat', 'Archivo del acta firmada', 14, 'final', null, null);

-- los cursos empezados ya tramitaron su planificacion y sus participantes
insert into genera (curso, tramite, instancia, hecho)
    select c.codigo, t.codigo, 1, c.inicio + t.dias from curso c, tramit t where t.codigo in ('PLA', 'POB');

-- Cálculo II: curso nuevo, empieza dentro de tres semanas, sin docente ni clases y con
-- una estudiante (para planificar, asignar docente y tramitar)
insert into curso (codigo, asignatura, inicio, semanas, fin, estado)
    select 'CAL2G02/' || upper(mmmaa(d)), 'Cálculo II', d, 16, d + 16 * 7 - 3, 'iniciado'
    from (select date_trunc('week', current_date + 21)::date as d) t;
insert into matricula (alumno, curso, vez)
    select '1500000003', codigo, 1 from curso where codigo like 'CAL2G02/%';

-- Biología General, grupo 2 del periodo anterior: terminado, con el acta sometida
-- (AVA) y pendiente de archivar (ARC)
insert into curso (codigo, asignatura, inicio, semanas, fin, estado, horari)
    select 'BIO1G02/' || upper(mmmaa(d)), 'Biología General', d, 16, d + 16 * 7 - 3, 'terminado', 'lunes de 10.oo a 12.oo'
    from (select date_trunc('week', current_date - 240)::date as d) t;
insert into imparte (profesor, curso) select '1500000002', codigo from curso where codigo like 'BIO1G02/%';
insert into matricula (alumno, curso, vez) select '1500000003', codigo, 1 from curso where codigo like 'BIO1G02/%';
insert into clase (curso, sesion, instante, duracion, profesor, campus, aula, teoria_o_practica)
    select codigo, 0, inicio + time '10:00', '2:00', '1500000002', 'Tena', 'Aula 102', 'teoría'
    from curso where codigo like 'BIO1G02/%';
insert into calificaciones.parcial (curso, ordre, peso, publicada)
    select codigo, o, case o when 3 then 40 else 30 end, fin from curso, generate_series(1, 3) o where codigo like 'BIO1G02/%';
insert into calificaciones.nota (curso, ordre, cedula, nota)
    select codigo, o, '1500000003', 7 + o from curso, generate_series(1, 3) o where codigo like 'BIO1G02/%';
insert into genera (curso, tramite, instancia, hecho, archivo)
    select c.codigo, t.codigo, 1, case when t.codigo = 'AVA' then c.fin + 3 else c.inicio + t.dias end,
           case when t.codigo = 'AVA' then '/cursos/' || lower(split_part(c.codigo, '/', 2)) || '/primero/biologia_general/grupo_02/acta_de_evaluacion.pdf' end
    from curso c, tramit t where c.codigo like 'BIO1G02/%' and t.codigo in ('PLA', 'POB', 'AVA');

-- la administrativa ve la pestaña de tramites
insert into settings (usuario, opcion, valor) values ('admin', 'mostrar_tab_tramites', 't')
    on conflict do nothing;
