/*
 * Represents one course: it loads the course's row from a query page, holds start and end date
 * attributes that check themselves, builds the SQL that creates or updates the course, and drives
 * the database calls and FTP uploads tied to enrolment, teacher assignment, planning and final
 * grades. Several values are cached in fields, with -1 or null meaning "not loaded yet": student
 * and class counts, the elapsed percentage, the teacher page and the planned hours. de_db and the
 * constructors reset these caches. Much of the logic reads the course code by character position:
 * index 3 is the semester, indexes 4 to 6 are the group, and the part after the first "/" names
 * the folder used by path().
 */
package gestion.curso;

import atributos.comunes.fecha;
import atributos.comunes.intervalo;
import atributos.comunes.tiempo;
import atributos.primitivos.atributo;
import atributos.primitivos.enter;

import gestion.asignatura.Asignatura;
import gestion.aula.Aula;
import gestion.persona.alumno.Alumno;
import gestion.persona.profesor.Profesor;
import gestion.tramite.Tramite;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.statics.pagina;
import lannolia.app.statics.statics;
import lannolia.sql.cache;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import lib.Pagina;
import lib.colors;
import lib.fichero;
import lib.ftp;
import lib.horario;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.resolve_ambiguity;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import pdf.pdf_2;
import pdf.pdf_acta;
import pdf.pdf_certificado_notas_periodo;

public final class Curso {
    /**
     * Course code; semestre(), grupo(), sintesis() and path() read its string s by position, and
     * calcula_codigo rebuilds it from the subject acronym and the start date.
     */
    public codigo codigo;
    public Asignatura a;
    public inicio inicio;
    /**
     * Number of weeks; its numeric value n multiplies the weekly hours in the falta_planificar_*
     * methods and moves the start date forward in minim_fi_d_inici.
     */
    public enter semanas;
    public fin fin;
    /**
     * Number of class days, parsed from the _dias column; it is the divisor in tpc_transcurrido
     * and hores_de_clase_al_dia, so a value of 0 gives an infinite double there rather than an
     * exception.
     */
    public int dias;
    public horario horario;
    /**
     * State name; it is ordered against other states by compara_estados, and the value "archivado"
     * makes asignatura_grupo_y_horario skip the schedule.
     */
    public String estado;
    /**
     * background is filled by de_db or, when still null, fetched on demand by color_background.
     */
    Color background,foreground;
    /**
     * Cached counts of students and classes; -1 means unknown, and the two set_* methods below let
     * a caller that already knows a count supply it so no query runs.
     */
    int cacheAlumnos,cacheClases;
    /**
     * Percentage of working days elapsed; it stays -1 until consolidado first computes it.
     */
    double porcion_tiempo_pasado;
    /**
     * Cached teacher page, shared by profesores() and stream_cedulas_profesores(); it is reused
     * only once the course is consolidado.
     */
    Pagina profes;
    /**
     * Null means not loaded; index 0 holds theory hours and index 1 practice hours, and
     * reset_horas_planificadas clears it so the next read queries again.
     */
    intervalo[] horasTeoriaPractica;//caché de las horas de teoría y práctica planificadas en el curso

    /**
     * Start-date attribute whose lower bound lb is the minimum start time, taken from the database
     * in every constructor except the two-string one.
     */
    public class inicio extends fecha {
        /**
         * Calls the database function minimo_tiempo_inicial() and turns the returned text into a
         * tiempo.
         */
        tiempo minimo_tiempo_inicial(){
            String mti;
            mti= lib_2.select("minimo_tiempo_inicial()");
            return new tiempo(mti);
        }
        
        public inicio() {
            super();
            lb=minimo_tiempo_inicial();
        }

        public inicio(String texto) {
            super(texto);
            lb=minimo_tiempo_inicial();
        }

        /**
         * Takes the lower bound from the caller instead of the database; de_db passes today's
         * canonical date here, which skips one database call for each loaded row.
         */
        public inicio(String texto, String mti) {
            super(texto);
            lb=new tiempo(mti);
        }

        public inicio(JTextField tf){
            super(tf);
            lb=minimo_tiempo_inicial();
        }
        
        public inicio(inicio i){
            super(i);
            lb=minimo_tiempo_inicial();
        }

        /**
         * Adds two rules to fecha's check: the placeholder "dd/mm/aaaa" counts as "no date",
         * clears td and is accepted, and a date whose feriado() gives a non-empty reason is
         * rejected with that reason.
         */
        @Override
        protected boolean check(){
            if ( ! super.check() ) return error("");
            if ( s.equals("dd/mm/aaaa") ) { td=null; return true; }

            String porque=td.feriado();
            if ( ! porque.isEmpty()) return error(porque);
            return true;
        }
    }

    /**
     * End-date attribute, validated against the start date of the enclosing Curso.
     */
    public class fin extends fecha {
        public fin() {
            super();
        }

        public fin(String texto) {
            super(texto);
        }

        /**
         * The text-field form starts disabled; set_inici fills the end date from the start date
         * and the number of weeks.
         */
        public fin(JTextField tf){
            super(tf);
            set_enabled(false);
        }
        
        public fin(fin f){
            super(f);
        }

        /**
         * Accepts the placeholder; otherwise it parses the start date from the enclosing course
         * and the end date from the field. It rejects an end date before the start, an end year
         * more than three past the current year, or a holiday, and on success it stores the
         * canonical date in s.
         */
        @Override
        protected boolean check(){
            if ( ! super.check() ) return error("");
            if ( s.equals("dd/mm/aaaa") ) return true;

            tiempo di=new tiempo();
            // Needs Curso.this.inicio to be non-null; if the start date cannot be parsed, the
            // check fails without a message.
            if ( ! di.set_fecha(Curso.this.inicio.s)) return false;
            // Reloads s from the text currently typed in the field, trimmed, before parsing it as
            // the end date.
            s=text.getText().trim();
            tiempo df=new tiempo();
            if ( ! df.set_fecha(s) ) return false;
            if ( df.es_dias_antes_que(di)) return error("la fecha final debe ser posterior a la inicial, concéntrate, "+curusr.tu);
            // With current year Y, an end date in year Y+3 passes and one in Y+4 is rejected.
            if ( df.any > df.any_actual+3 ) return error("no se permite finalizar cursos con más de tres años de antelación");
            df.canoniza_fecha();
            String porque=df.feriado();
            if ( ! porque.isEmpty()) return error(porque);

            s=df.canoniza_fecha();
            return true;
        }


        /**
         * Puts the text, old and s back to the placeholder, which check() accepts as "no date".
         */
        @Override
        public void clear(){
            super.clear();
            Curso.this.fin.text.setText("dd/mm/aaaa");
            old="dd/mm/aaaa";
            s="dd/mm/aaaa";
        }
    }

    /**
     * Lets a caller that already counted the students fill cacheAlumnos, so quantos_alumnos()
     * returns it without querying.
     */
    public void set_quants_alumnes_perque_ho_se(int n){
        cacheAlumnos=n;
    }
    
    public void set_quantes_classes_perque_ho_se(int n){
        cacheClases=n;
    }
    
    /**
     * Fills the fields from row i of page p. A null page or an empty page leaves every field
     * unset, and inicio, semanas and fin are created only when their column is non-empty, so they
     * may stay null. It ends by resetting all caches.
     */
    void de_db(Pagina p,int i){
        if ( p==null ) return;

        if ( ! p.titulos.tots_valids() ) statics.error_interno();
        // An empty page returns before any field, cache included, is touched.
        if ( p.n==0 ) return;
        if ( p.f[0].m < 2 )
            lib_2.output("<<< WARNING INTERNO >>> Curso:Curso(_codigo) -> menos de 2 columnas en cursos_total");

        a=new Asignatura(p,i);
        String ini=p.valor(i,"_inicio");
        // Uses today's date as the lower bound, so loaded courses are not checked against the
        // database minimum.
        if ( ! ini.isEmpty()) inicio=new inicio(ini,tiempo.hoy().canoniza_fecha());

        String sem=p.valor(i,"_semanas");
        if ( ! sem.isEmpty()) semanas=new enter(sem);

        String fi=p.valor(i,"_fin"); if ( ! fi.isEmpty()) fin=new fin(fi);
        String sdias=p.valor(i,"_dias");
        // The day count is required; an empty value is reported as an internal error, and a
        // non-numeric one makes parseInt throw.
        if ( sdias.isEmpty()) statics.error_interno();
        dias=Integer.parseInt(sdias);
        horario=new horario(p.valor(i,"_horario"));
        estado=p.valor(i,"_estado");
        // Both colours are read through valor without a row index, unlike the other columns.
        background=colors.color(p.valor("_background"));
        foreground=colors.color(p.valor("_foreground"));
        cacheAlumnos=-1;
        cacheClases=-1;
        porcion_tiempo_pasado=-1;
        horasTeoriaPractica=null;
    }

    /**
     * Loads the course from the cursos_total page by selecting the rows whose codigo matches; if
     * nothing matches, only codigo ends up set.
     */
    public Curso(String _codigo){
        codigo=new codigo(_codigo);

        Pagina p=pagina.cursos_total();
        // de_db is given index 0, so the first matching row is used.
        Pagina pp=p.select_asterisc("codigo",codigo.s);
        de_db(pp,0);
    }

    /**
     * Builds the course from row i of a page the caller already has, with no extra query.
     */
    public Curso(Pagina p,int i){
        codigo=new codigo(p.valor(i,"codigo"));
        de_db(p,i);
    }

    /**
     * Form constructor: code, start and end are bound to text fields, and the weeks attribute
     * starts empty.
     */
    public Curso(JTextField _codigo,Asignatura _e,JTextField _inicio,JTextField _fin,int color){
        codigo=new codigo(_codigo,color);
        a=_e;
        inicio=new inicio(_inicio);
        semanas=new enter();
        fin=new fin(_fin);
        estado="";
        cacheAlumnos=-1;

        porcion_tiempo_pasado=-1;
        horasTeoriaPractica=null;
    }

    /**
     * An empty start string leaves inicio and fin null, and calcula_codigo then returns early, so
     * the code stays empty. Otherwise the weeks come from the subject's semester and the code is
     * computed from the subject and the dates.
     */
    public Curso(Asignatura _e,String _i,String _f){
        if ( ! _i.isEmpty() ) {
            inicio=new inicio(_i);
            fin=new fin(_f);
        }
        a=_e;
        codigo=new codigo();
        semanas=new enter();
        copia_valores_de_la_asignatura();
        cacheAlumnos=-1;
        porcion_tiempo_pasado=-1;
    }

    /**
     * Gives "select alta_curso(code,subject,start,weeks,end);", with each argument built by
     * parametres() from the attributes' value() forms.
     */
    public String sql(){
        String ret="select alta_curso("+parametres()+");";
        return ret;
    }

    public String parametres(){
        String ret="";
        ret+=codigo.value()+",";
        ret+=a.asignatura.value()+",";
        ret+=inicio.value()+",";
        ret+=semanas.value()+",";
        ret+=fin.value();
        return ret;
    }

    /**
     * A null result page is the only failure detected here.
     */
    public boolean alta(){
        String sql=sql();
        Pagina p=query.sql_query(sql);
        if ( p==null ) return lib_2.error("Error insertando curso en la base de datos");
        return true;
    }

    /**
     * Checks only the code and the subject; the dates are checked separately by dates_valides().
     */
    public boolean valid(){
        if ( ! codigo.valid() ) return false;
        return a.valid();
    }

    /**
     * Later checks overwrite earlier messages, so the result is the message of the last failed
     * check, in the order area, code, subject. For example, an invalid area together with an
     * invalid subject gives only the subject message. The result is empty when all checks pass.
     */
    public String str_valid(){
        String tttb="";
        if ( ! a.a.valid() ) tttb=refranys.entra()+" el área académica";
        if ( ! codigo.valid() ) tttb="el código del curso se calcula a partir de la asignatura y la fecha de inicio";
        if ( ! a.asignatura.valid() ) tttb=refranys.tria()+" la asignatura del curso";
        return tttb;
    }

    public boolean dates_valides(){
        return inicio.valid() && fin.valid();
    }

    /**
     * Copies an existing course into this form-backed one. Start and end are put and then passed
     * to inhibeix, and this object's inicio, semanas and fin must be non-null wherever the
     * existing course has them.
     */
    public void set_modificacio(Curso existent){
        a.set_modificacio(existent.a);
        codigo.put(existent.codigo.s);
        estado=existent.estado;
        if ( existent.horario!=null ) horario=new horario(existent.horario.dsc);

        if ( existent.inicio!=null ) {
            inicio.put(existent.inicio.s);
            inicio.inhibeix();
        }

        if ( existent.semanas!=null ) {
            semanas.put(existent.semanas.s);
        }

        if ( existent.fin!=null ) {
            fin.put(existent.fin.s);
            fin.inhibeix();
        }
    }

    /**
     * Updates only the start date, the weeks and the end date of the row with this code.
     */
    public boolean actualitzacio(){
        String sql="update curso set inicio = "+inicio.value();
        sql+=", semanas = "+semanas.value();
        sql+=", fin = "+fin.value();
        sql+=" where codigo = "+codigo.value()+";";

        // Success requires exactly one row to be changed.
        if ( 1 != update.sql_update(sql) ) return lib_2.error("Error modificando datos del curso "+codigo_y_titulo());

        return true;
    }

    /**
     * Returns a description of the first difference found, checking code, subject, start, weeks
     * and end in that order, or an empty string when they match.
     */
    public String igual(Curso x){
        if ( ! x.codigo.s.equals(codigo.s)) return "se ha modificado el código del curso";
        String asignatura_igual=x.a.igual(a);
        if ( ! asignatura_igual.isEmpty()) return asignatura_igual;
        if ( ! atributo.iguals(x.inicio,inicio)) return "se ha modificado la fecha de inicio";
        if ( ! atributo.iguals(x.semanas,semanas)) return "ha cambiado el número de semanas del curso";
        if ( ! atributo.iguals(x.fin,fin)) return "ha cambiado la fecha final";
        return "";
    }

    /**
     * Without confirmation it archives at once; the course is archived through archiva_curso, not
     * deleted. archiva always returns true, so the result is false only when the user declines.
     */
    public boolean baja(boolean confirma){
        boolean borra=true;
        if ( confirma ) {
            String msg=refranys.estas_seguro()+" de querer eliminar el curso "+codigo_y_titulo()+"?";
            borra= lib_2.confirma(msg,"Confirmación","borrar","atrás");
        }

        if ( ! borra ) return false;

        // archiva() sends archiva_curso with a null remote name.
        borra=archiva();

        return borra;
    }

    public String acronimo_asignatura(){
        return static_curso.acronimo_asignatura_curso(codigo.s);
    }

    /**
     * Fits "Subject Grupo G (schedule)" into fewer than w characters by dropping, one step at a
     * time, " Grupo", then the group, then ".oo", then turning " a " into "-" and removing "de ",
     * and then contracting day names. Archived courses return subject and group without the
     * schedule, and a missing schedule is otherwise an internal error.
     */
    public String asignatura_grupo_y_horario(int w){
        if ( estado.equals("archivado") ) return asignatura_y_grupo();
        
        if ( horario==null ) statics.error_interno();
        String str=a.asignatura.s+" Grupo "+grupo()+" (";
        int len=str.length(),lt;
        String h=horario.dsc;
        h=h.toLowerCase();

        lt=h.length();
        // The +1 counts the closing parenthesis. For example, a prefix of 18 characters and a
        // schedule of 20 fit when w is 40, because 18+20+1 is 39.
        if ( len+lt+1 < w ) return str+h+")";
        str=str.replace(" Grupo","");
        len=str.length();
        if ( len+lt+1 < w ) return str+h+")";

        str=str.replace(" "+grupo(),"");
        len=str.length();
        if ( len+lt+1 < w ) return str+h+")";

        if ( ! h.isEmpty() ) {
            h=h.replace(".oo","");
            lt=h.length();
            if ( len+lt+1 < w ) return str+h+")";

            h=h.replace( " a ", "-");
            h=h.replace( "de ", "");

            lt=h.length();
            if ( len+lt+1 < w ) return str+h+")";

            h=horario.contrae_dias(h);
            lt=h.length();
            if ( len+lt+1 < w ) return str+h+")";
        }

        // Last resort: the text is clipped to w without a closing parenthesis.
        return lib_2.clipa(str+h,w);
    }

    public String asignatura_y_grupo(){
        return a.asignatura.s+" Grupo "+grupo();
    }

    /**
     * Keeps 4 characters free for the space and the three-character group.
     */
    public String asignatura_y_grupo_abreviado(int maxlen){
        return lib_2.clipa(a.asignatura.s,maxlen-4)+" "+grupo();
    }

    public String codigo_asignatura_y_grupo(){
        return codigo.s+" "+a.asignatura.s+" Grupo "+grupo();
    }

    /**
     * Acronym plus the given group, then "/" and the academic period in upper case.
     */
    public String codigo_grupo_del_curso(String g){
        return acronimo_asignatura()+g+"/"+periodo_academico().toUpperCase();
    }

    public String codigo_y_titulo(){
        return codigo.s+" "+titulo();
    }

    /**
     * Long titles are cut to n-4 characters plus "...", giving n-1 characters; for example, a
     * 30-character title with n 20 becomes 16 characters plus "...".
     */
    public String codigo_y_titulo(int n){
        String str=codigo.s+" "+titulo();
        if ( str.length() > n ) str=str.substring(0,n-4)+"...";
        return str;
    }
    /**
     * Asks the database function background_curso only when no colour is loaded yet, then keeps
     * the result in the field.
     */
    public Color color_background(){
        if ( background==null) {
            String sql="background_curso("+codigo.value()+")";
            String c=lib_2.select(sql);
            background=colors.color(c);
        }
        
        return background;
    }

    /**
     * Semesters 1 to 4 get white text and the rest black, no matter what de_db loaded into
     * foreground.
     */
    public Color color_foreground(){
        if ( semestre() < 5 ) return Color.white;
        else                  return Color.black;
    }

    /**
     * Needs inicio.td to be non-null; the result counts working days from the start to today.
     */
    public int cuantos_dias_hace_que_empezo(){
        tiempo hoy=tiempo.hoy();
        return hoy.quants_dies_laborables_desde(inicio.td);
    }

    public tiempo data_ultima_clase(){
        String data=lib_2.select("max(instante) from clase where curso = "+codigo.value()+";");
        return new tiempo(data);
    }

    public String directori_continguts(){
        String nomdir=path()+"contenidos/";
        return nomdir;
    }

    public boolean es_modular(){
        return lib_2.bselect("es_modular("+codigo.value()+")");
    }

    public String grupo(){
        return grupo(codigo.s);
    }

    /**
     * Drops the "G" from the group and parses the rest, so "G02" gives 2.
     */
    public int numero_de_grupo(){
        String g=grupo();
        g=g.replace("G","");
        return Integer.parseInt(g);
    }
    
    /**
     * The group is characters 4 to 6 of the code, so codes shorter than 7 characters throw. In a
     * code like "XXX1G02/...", the semester is '1' and the group is "G02".
     */
    public static String grupo(String codigo){
        return codigo.substring(4,7);
    }

    public String grupo_de_semestre(){
        return grupo()+" de "+a.semestre.s;
    }

    /**
     * Moves forward the number of weeks and back one day, then asks laborable_anterior for a
     * working date. Without valid weeks, the start date itself is passed to the function.
     */
    tiempo minim_fi_d_inici(){
        tiempo t=new tiempo(inicio.td);
        if ( semanas.valid() ) {
            int ns=(int)semanas.n;
            t.avanza_semanas(ns);
            t.retrocede(1);
        }

        String sdata=lib_2.select("laborable_anterior("+t.value()+")");
        t=new tiempo(sdata);
        return t;
    }

    /**
     * Lower-case code with "/" turned into "_" and ".pdf" added, placed under path().
     */
    public String path_i_nom_fichero(){
        String nomfichero=codigo.s.toLowerCase()+".pdf";
        nomfichero=nomfichero.replace("/","_");
        nomfichero=path()+nomfichero;
        return nomfichero;
    }
    
    /**
     * Builds "/cursos/<part after the first '/', lower case>/<semester>/<subject>/grupo_<group
     * without G>/". A code without "/" throws, and the group "G02" becomes "grupo_02", keeping the
     * zero.
     */
    public String path(){
        String[] parts = codigo.s.split("/");
        String ddmmm = parts[1].toLowerCase();
        String semestre=a.semestre.fns();
        String asignatura=a.asignatura.fns();
        String g=grupo();
        String grupo="grupo_"+g.replace("G","");

        String ret="/cursos/";
        ret+=ddmmm+"/";
        ret+=semestre+"/";
        ret+=asignatura+"/";
        ret+=grupo+"/";

        return ret;
    }

    public String periodo_academico(){
        return static_curso.periodo_academico_curso(codigo.s);
    }

    /**
     * States ranked at or after "terminado" count as consolidated. Otherwise the elapsed
     * percentage is computed once, kept until the next reset, and must be above 10.
     */
    public boolean consolidado(){
        if ( compara_estados(estado,"terminado") >= 0) return true;
        
        if ( porcion_tiempo_pasado < 0 ) porcion_tiempo_pasado=tpc_transcurrido();
        return porcion_tiempo_pasado > 10.0;
    }

    /**
     * The semester is the single digit at index 3 of the code.
     */
    public int semestre(){
        return Integer.parseInt(codigo.s.substring(3,4));
    }

    /**
     * Keeps the first 7 characters and replaces "G0" with " G", so "XXX1G02" becomes "XXX1 G2".
     */
    public String sintesis(){
        String str=codigo.s.substring(0,7);
        return str.replace("G0"," G");
    }

    public String titulo(){
        String g=grupo();
        return a.asignatura.s+" Grupo "+g.replace("G","")+" ("+ a.semestre.s+")";
    }

    public String titulo_acta_pdf(){
        return codigo.s+" - "+a.semestre.s+"\n\n"+a.asignatura.s;
    }

    public String Primer_Semestre_2000(){
        return codigo.Primer_Semestre_2017();
    }

    public String II_2017(){
        return codigo.II_2017();
    }

    public String MMMAA(){
        return codigo.MMMAA();
    }

    /**
     * Only File.separator is replaced; on a platform whose separator is "\", any "/" in the code
     * stays.
     */
    public String value_per_nom_fichero(){
        String ret=codigo.s;
        ret=ret.replace(File.separator,"_");
        return ret;
    }

    /**
     * Inserts one imparte row and requires exactly one row to be affected. It then grants the
     * teacher's database user rights on the grades table, and regenerates the participant files if
     * the course has started.
     */
    public boolean assigna_professor(String cedula){
        String sql="insert into imparte values("+lib_2.value(cedula)+","+codigo.value()+");";

        if ( 1 != update.sql_update(sql) ) return lib_2.error("Error assignando docente al curso de "+a.asignatura.s);
        grant_calificacions_a_nou_profe(cedula);

        if ( empezado() ) sube_ficheros_participantes();
        return true;
    }
    
    /**
     * Replaces every assignment: it deletes the course's imparte rows, then inserts one row for
     * each table row, taking the cédula from column 1. An empty table leaves the course with no
     * teachers and returns true.
     */
    public boolean asigna_profesores(JTable t){
        String sql="delete from imparte where curso ="+codigo.value()+";";
        update.sql_update(sql);
        
        int n=t.getRowCount();
        if ( n==0 ) return true;
        
        // Builds a single multi-row insert, "(c1,code),(c2,code);", with a comma after every row
        // except the last.
        sql="insert into imparte values";
        for (int j=0;j<n;j++){
            String cedula=(String)t.getValueAt(j,1);
            sql+="("+lib_2.value(cedula)+","+codigo.value()+")";
            if ( j < n-1) sql+=",";
        }
        sql+=";";
        
        if ( 0 == update.sql_update(sql) ) return lib_2.error("error asignando profesores al curso de "+a.asignatura.s);
        if ( empezado() ) sube_ficheros_participantes();
        return true;
    }
    
    /**
     * Requires exactly one deleted row; when the course has started, the participant files are
     * rebuilt so they no longer list the teacher.
     */
    public boolean desasigna_profesor(String cedula){
        String sql="delete from imparte where profesor ="+lib_2.value(cedula)+" and curso ="+codigo.value()+";";
        if ( 1 != update.sql_update(sql) ) return lib_2.error("error desasignando profesor del curso"+a.asignatura.s);
        if ( empezado() )
            sube_ficheros_participantes();
        return true;
    }
    
    public String profesor_principal(){
        return lib_2.select("profesor_principal_curso("+codigo.value()+")");
    }

    public Profesor profesor(){
        String s=profesor_principal();
        return new Profesor(s);
    }
    
    public String alias_y_apellido_del_profesor_principal(){
        String cedula=profesor_principal();
        Profesor p=new Profesor(cedula);
        return p.alias_y_apellido();
    }
    
    public String el_profesor_alias_y_apellido(){
        String cedula=profesor_principal();
        Profesor p=new Profesor(cedula);
        return p.el_profesor_alias_y_apellido();
    }

    /**
     * The student count cache is cleared so the next quantos_alumnos() counts again.
     */
    public boolean matricula_alumno(String cedula){
        String sql="insert into matricula values("+lib_2.value(cedula)+","+codigo.value()+");";
        if ( 1 != update.sql_update(sql) ) return lib_2.error("Error matriculando alumno al curso de "+a.asignatura.s);
        cacheAlumnos=-1;
        if ( empezado() ) sube_ficheros_participantes();
        return true;
    }

    public boolean desmatricula_alumno(String cedula){
        String sql="delete from matricula where alumno = "+lib_2.value(cedula)+" and curso = "+codigo.value()+";";
        if ( 1 != update.sql_update(sql) ) return lib_2.error("Error desmatriculando alumno del curso de "+a.asignatura.s);
        
        if ( empezado() ) sube_ficheros_participantes();
        cacheAlumnos=-1;
        return true;
    }
    
    /**
     * Counts enrolments whose retirado is null, so students who withdrew are excluded. The count
     * is cached until enrolment changes; unparseable output is reported as an internal error and
     * leaves the cache unchanged.
     */
    public int quantos_alumnos(){
        if ( cacheAlumnos != -1 ) return cacheAlumnos;
        
        String sql="count(*) from matricula where curso =  "+codigo.value()+" and retirado is null";
        String ret=lib_2.select(sql);
        try {
            cacheAlumnos=Integer.parseInt(ret);
        } catch (NumberFormatException e){
            statics.error_interno();
        }

        return cacheAlumnos;
    }
    
    public Pagina vista_clases(){
        String sql="select * from vista_clases("+codigo.value()+")";
        return cache.sql_query(sql);
    }
    
    /**
     * When the cache is -1, this returns the row count of vista_clases on each call; otherwise it
     * returns the value given through set_quantes_classes_perque_ho_se.
     */
    public int quantas_clases(){
        if ( cacheClases == -1 ) {
            Pagina p=vista_clases();
            return p.n;
        }
        return cacheClases;
    }

    /**
     * If the subject is accepted, the weeks and the code are derived from it; otherwise subject,
     * code and weeks are all cleared, so no code from an earlier subject remains.
     */
    public void set_asignatura(){
        boolean ok=a.set();
        if ( ok ) copia_valores_de_la_asignatura();
        else {
            a.asignatura.clear();
            codigo.clear();
            semanas.clear();
        }
    }

    /**
     * When the start date is accepted, the end field is filled with the earliest end from
     * minim_fi_d_inici.
     */
    public boolean set_inici(){
        if ( inicio.set() ){
            tiempo t=minim_fi_d_inici();
            fin.set(t.canoniza_fecha());
            return true;
        }
        else return false;
    }

    /**
     * True when genera has a non-empty "hecho" value for this course and procedure.
     */
    public boolean fet(String tramit){
        String ql="hecho from genera where curso = "+codigo.value();
        ql+=" and tramite = "+lib_2.value(tramit)+";";
        String sql=lib_2.select(ql);
        return ! sql.isEmpty();
    }
    /**
     * Needs an archivo recorded in genera, then checks on the FTP server for the name built from
     * the Tramite's fichero under path(), not for the recorded name.
     */
    public boolean existe_fichero_tramite(String tramit){
        String nf=nom_remot_fichero_tramit_a_partir_del_registre_de_genera(tramit);
        boolean ok=! nf.isEmpty();
        if ( ok ) {
            nf=nombre_fichero_tramite(tramit);
            ok=ftp.existeix(nf);
        }
        return ok;
    }
    
    public String nombre_fichero_tramite(String tramit){
        Tramite t=new Tramite(tramit);
        String nf=path()+t.fichero;
        return nf;
    }
    public String nom_remot_fichero_tramit_a_partir_del_registre_de_genera(String tramit){
        String ql="archivo from genera where curso = "+codigo.value()+" and tramite = "+lib_2.value(tramit)+";";
        String nf=lib_2.select(ql);
        return nf;
    }
    
    public boolean existe_tramite(String tramite){
        String r=lib_2.select("curso from genera where curso = "+codigo.value()+"and tramite = "+lib_2.value(tramite)+";");
        return ! r.isEmpty();
    }
    
    /**
     * Invalid courses are never started; otherwise it is true when the current state ranks at or
     * after "empezado".
     */
    public boolean empezado(){
        if ( ! valid() ) return false;

        int c=compara_estados("empezado",estado);
        return (c <= 0);
    }

        public boolean finalizado(){
            if ( ! valid() ) return false;

            int c=compara_estados("finalizado",estado);
            return (c <= 0);
        }

    /**
     * Returns 0 before the start; otherwise working days so far ×100 / dias. For example, 5 days
     * into a 20-day course gives 25.0, and values can go past 100 after the end.
     */
    public double tpc_transcurrido(){
        tiempo h=tiempo.hoy();
        if ( h.es_dias_antes_que(inicio.td) ) return 0.0;
        
        int t=tiempo.cuantos_dias_laborables_entre(inicio.s,h.canoniza_fecha());
        return 100.0*t/dias;
    }

    public void imprime_fichero_tramite(String tramit){
        String nf=lib_2.select("archivo from genera where curso = "+codigo.value()+" and tramite = "+lib_2.value(tramit)+";");
        if ( nf.isEmpty() ) return;
        File f=new File(nf);
        if ( ! f.exists() ) {
        }
        fichero.imprimir(nf);
    }

    /**
     * Clears the archivo column first and then deletes the remote file; the deletion runs even
     * when the update did not change exactly one row.
     */
    public void borra_fichero_tramit(String tramit){
        String nf=lib_2.select("archivo from genera where curso = "+codigo.value()+" and tramite = "+lib_2.value(tramit)+";");
        if ( nf.isEmpty() ) return;
        int err=update.sql_update("update genera set archivo = null where curso = "+codigo.value()+" and tramite = "+lib_2.value(tramit)+";");
        if ( err != 1 ) lib_2.error("No he podido borrar el archivo de la base de datos\n\n"+nf);
        ftp.borra(nf);
    }

    /**
     * Builds one of four known files and opens its copy in the local temp folder when a valid name
     * comes back. Unknown names return false; known names return true even when building the file
     * failed.
     */
    public boolean mostra_fitxer_calculat(String nomfitxer){
        String nompdf=null;
        switch ( nomfitxer ) {
        case "acta_de_evaluacion.pdf":
            nompdf=pdf_acta.fes_fichero_acta_de_evaluacion(this);
            break;
        case "participantes.pdf":
            nompdf=sube_pdf_participantes();
            break;
        case "estudiantes.xls":
            nompdf=sube_xls();
            break;
        case "planificacion.pdf":
            nompdf=sube_fichero_planificacion();
            break;
        default:
            return false;
        }

        if ( lib_2.es_valid(nompdf) ) {
            String local=cfg.root + File.separator+"temp"+File.separator+nompdf;
            fichero.obrir_fitxer_local(local);
        }
        return true;
    }
    
    public boolean archiva(){
        archivar(null);
        return true;
    }

    public void archivar(String remot){
        query.sql_query("select archiva_curso("+codigo.value()+","+lib_2.value(remot)+")");
    }

    /**
     * Returns null when the course has at least cfg.minimo_alumnos_curso students and a main
     * teacher; otherwise it returns the first failing condition's message, checked in that order.
     */
    public String str_completamente_poblado(){
        int n=quantos_alumnos();
        if ( n==0 ) return "No hay estudiantes matriculados en el curso.";
        if ( n < cfg.minimo_alumnos_curso ) return "El curso sólo tiene "+n+" estudiantes";
        String pp=profesor_principal();
        if ( ! lib_2.es_valid(pp) ) return "El curso no tiene ningún profesor asignado";
        return null;
    }

    /**
     * An empty page counts as all women, and only the exact value "hombre" counts as a man.
     */
    private boolean todas_mujeres(Pagina p){
        for ( int i=0;i<p.n;i++ ) {
            String sexo=p.valor(i,"_sexo");
            if ( sexo.equals("hombre"))
                return false;
        }
        return true;
    }

    /**
     * One teacher gets "Profesora: " only if _sexo is "mujer"; several teachers get "Profesoras: "
     * only when todas_mujeres finds no "hombre", and "Profesores: " otherwise.
     */
    private String etiqueta_profesores(Pagina p){
        String sexo=p.valor("_sexo");
        String frase="Profesor: ";
        if ( sexo.equals("mujer")) frase="Profesora: ";

        if ( p.n > 1 ) {
            if ( todas_mujeres(p) ) frase="Profesoras: ";
            else                    frase="Profesores: ";
        }
        return frase;

    }

    /**
     * Until the course is consolidated, the cache is dropped and reloaded on every call. This
     * query keeps only teachers for whom es_activa holds, while stream_cedulas_profesores fills
     * the same field without that filter, so once the course is consolidated, whichever fills it
     * first serves both.
     */
    public Pagina profesores(){
        if ( ! consolidado() ) profes=null;
        
        if ( profes==null ) {
            String sql="select * from profesores_curso("+codigo.value()+")";
            sql+=" where es_activa(_cedula)";
            profes= query.sql_query(sql);
        }
        
        return profes;
    }
    
    /**
     * Uses the shared profes cache and returns the distinct values of its _cedula column.
     */
    public String stream_cedulas_profesores(){
        if ( ! consolidado() ) profes=null;
        
        if ( profes==null ) {
            String sql="select * from profesores_curso("+codigo.value()+");";
            profes= query.sql_query(sql);
        }
        
        return profes.stream_distinct_columna_cedules("_cedula");
    }
    
    public Pagina pagina_lista_profesores(){
        String sql="select * from lista_profesores_curso("+codigo.value()+");";
        return query.sql_query(sql);
    }

    /**
     * Makes "\n<label>\n" plus a 10-space indent and the names, using ", " between names and " y "
     * before the last one, then a full stop: 3 names give "A, B y C." and 2 give "A y B.". It
     * returns null when the page is null or empty.
     */
    public String lista_profesores(){
        Pagina p=pagina_lista_profesores();
        if ( p==null) return null;
        if ( p.n==0) return null;
        String text="\n"+etiqueta_profesores(p)+"\n          ";
        
        int qp=p.n;
        for (int i=0;i<qp;i++){
            String profe=p.valor(i,"_sr_nombres_y_apellidos");
            text+=profe;
            if ( i < qp-2 ) text+=", ";
            if ( i==qp-2 ) text+=" y ";
            if ( qp==4 ) {
                text+="...";
                break;
            }
        }

        text+=".";

        return text;
    }

    /**
     * Removing the newlines and one run of 9 spaces from the label's trailing space plus the
     * 10-space indent leaves two spaces after the colon, as in "Profesor:  A.".
     */
    public String lista_profesores_una_linea(){
        String str=lista_profesores();
        if ( str==null ) return "";
        str=str.replace("\n","");
        str=str.replace("         ","");
        return str;
    }

    /**
     * Copies column 0 of each row into model column 1 and column 1 into model column 0. A null or
     * empty page returns 0 and leaves the model as it was.
     */
    public int alumnos_matriculados(model m){
        String sql="select * from alumnos_curso("+codigo.value()+");";
        Pagina p=query.sql_query(sql);
        if ( p==null || p.n==0 ) return 0;
        if ( m!=null ) {
            m.setRowCount(p.n);
            for (int i=0;i<p.n;i++){
                m.setValueAt(p.dom(i,0),i,1);
                m.setValueAt(p.dom(i,1),i,0);
            }
        }
        return p.n;
    }

    /**
     * Writes estudiantes.xls under cfg.root plus "temp". It holds three header rows (title, span
     * of months, teacher line), a blank row, then one row per student with cédula, surnames, names
     * and mail. The file is uploaded to path(), and an IOException makes the method return null.
     */
    String sube_xls(){
        try {
            String filename=cfg.root+"temp"+File.separator+"estudiantes.xls";
            fichero.posa_t_al_directori_peti_qui_peti(filename);
            
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet("Estudiantes");
            int f=0;

            HSSFRow rowhead = sheet.createRow((short)f++);
            rowhead.createCell(0).setCellValue(titulo());

            rowhead = sheet.createRow((short)f++);
            rowhead.createCell(0).setCellValue(tiempo.mes1_mes2_any(inicio.td,fin.td));

            rowhead = sheet.createRow((short)f++);
            rowhead.createCell(0).setCellValue(lista_profesores_una_linea());

            sheet.createRow((short)f++);

            // The page must not be null here, since p.n is read without a check.
            Pagina p=query.sql_query("select * from excel_de_alumnos("+codigo.value()+")");
            
            for ( int i=0;i<p.n;i++ ) {
                HSSFRow row1 = sheet.createRow((short)f++);
                row1.createCell(0).setCellValue(p.valor(i,"_cedula"));
                row1.createCell(1).setCellValue(p.valor(i,"_apellidos"));
                row1.createCell(2).setCellValue(p.valor(i,"_nombres"));
                row1.createCell(3).setCellValue(p.valor(i,"_mail"));
            }

            try (FileOutputStream fileOut = new FileOutputStream(filename)) {
                workbook.write(fileOut);
            }

            lib_2.output("Se ha creado el fichero excel " +filename);
            String remot=ftp.put(filename,path());
            return remot;

        }catch ( IOException ex ) {
            lib_2.output( ex.getMessage() );
        }
        return null;
    }
 
    String sube_pdf_participantes(){
        pdf_2 f=new pdf_2(this);
        String local=f.fes_fichero_participantes();
        if ( ! lib_2.es_valid(local)) return null;
        return ftp.put(local,path());
    }
    
    /**
     * The spreadsheet is uploaded only after the PDF upload succeeds, and each upload that returns
     * a valid name is recorded in carpeta. The result is the PDF's remote name, or null.
     */
    public String sube_ficheros_participantes(){
        String remot=sube_pdf_participantes();
        
        if ( lib_2.es_valid(remot)){
            String sql="insert into carpeta values('participantes','curso',"+codigo.value()+","+lib_2.value(remot)+")";
            update.sql_update(sql);
            String xls=sube_xls();
            if  ( lib_2.es_valid(xls)) {
                sql="insert into carpeta values('estudiantes','curso',"+codigo.value()+","+lib_2.value(xls)+")";
                update.sql_update(sql);
            }
        }
        
        return remot;
    }
    
    /**
     * Sends tramita_curso with the state 'poblado', then reloads estado from the database; a null
     * result leaves the cached state as it was.
     */
    public void tramita_participantes(){
        String remot=sube_ficheros_participantes();
        String sql="select tramita_curso("+codigo.value()+","+lib_2.value(remot)+",'poblado');";
        Pagina p=query.sql_query(sql);
        if ( p==null) return;
        estado=lib_2.select("estado from curso where codigo = "+codigo.value()+";");
    }

    public void repuebla_curso(String profesor){
        String remot=sube_ficheros_participantes();
        String sql="select repuebla_curso("+codigo.value()+","+lib_2.value(remot)+","+lib_2.value(profesor)+");";
        Pagina p=query.sql_query(sql);
        if ( p==null ) return;
        estado=lib_2.select("estado from curso where codigo = "+codigo.value()+";");
    }

    public void reset_horas_planificadas(){
        horasTeoriaPractica=null;
    }
    
    /**
     * True when both the missing theory hours and the missing lab hours are at most 10 hours; an
     * excess passes, and missing weeks fail. For example, 4 weekly theory hours over 15 weeks is
     * 60, and 52 planned leaves 8, which passes.
     */
    public boolean planificado(){
        if ( horasTeoriaPractica==null) horasTeoriaPractica=horas_de_teoria_y_practica_planificadas();
        intervalo fpt=falta_planificar_teoria(horasTeoriaPractica[0]);
        if ( fpt==null ) return false;

        if ( fpt.es_mayor_que(new intervalo("10:00:00")) ) return false;
        
        intervalo fpl=falta_planificar_labotatorio(horasTeoriaPractica[1]);
        if ( fpl==null ) return false;

        if ( fpl.es_mayor_que(new intervalo("10:00:00")) ) return false;
        
        return true;
    }

    public String sube_fichero_planificacion(){
        return sube_fichero_planificacion(null);
    }

    public String sube_fichero_planificacion(JLabel progres){
        pdf_2 f=new pdf_2(this);
        f.fes_fichero_planificacion(progres);
        if ( ! lib_2.es_valid(f.nomfichero)) return null;
        return ftp.put(f.nomfichero,path());
    }

    public intervalo horas_planificadas(){
        String hp=lib_2.select("horas_totales_planificadas("+codigo.value()+");");
        intervalo i=new intervalo(hp);
        return i;
    }
    
    public intervalo[] horas_de_teoria_y_practica_planificadas(){
        if ( horasTeoriaPractica != null ) return horasTeoriaPractica;
        String sql="select horas_de_teoria_planificadas("+codigo.value()+")";
        sql+=",horas_de_practica_planificadas("+codigo.value()+")";
        Pagina p=query.sql_query(sql);
        horasTeoriaPractica=new intervalo[2];
        horasTeoriaPractica[0]=new intervalo(p.dom(0,0));
        horasTeoriaPractica[1]=new intervalo(p.dom(0,1));
        return horasTeoriaPractica;
    }
    
    public intervalo horas_de_teoria_planificadas(){
        String hp=lib_2.select("horas_de_teoria_planificadas("+codigo.value()+");");
        intervalo i=new intervalo(hp);
        return i;
    }

    public intervalo horas_de_laboratorio_planificadas(){
        String hp=lib_2.select("horas_de_practica_planificadas("+codigo.value()+");");
        intervalo i=new intervalo(hp);
        return i;
    }
    /**
     * Weekly theory hours × weeks − planned hours; a negative result means over-planning, and null
     * means the weeks are unknown.
     */
    public intervalo falta_planificar_teoria(intervalo htp){
        if ( semanas == null ) return null;
        if ( ! semanas.valid() ) return null;
        
        intervalo hct=new intervalo(a.horas_semanales_teoria.s);
        hct.multiplica((int)semanas.n);
        hct.resta(htp);
        
        return hct;
    }
    public intervalo falta_planificar_labotatorio(intervalo hlp){
        if ( semanas == null ) return null;
        if ( ! semanas.valid() ) return null;
        
        intervalo hcl=new intervalo(a.horas_semanales_laboratorio.s);
        hcl.multiplica((int)semanas.n);
        hcl.resta(hlp);
        
        return hcl;
    }

    /**
     * Uses the cached pair and is true when neither theory nor practice has any planned time.
     */
    public boolean isEmpty(){
        if ( horasTeoriaPractica==null) horasTeoriaPractica=horas_de_teoria_y_practica_planificadas();
        return horasTeoriaPractica[0].buit() && horasTeoriaPractica[1].buit();

    }
    
    /**
     * Builds a Spanish summary of what is missing or over-planned for theory and practice, joining
     * the two parts with " y ". An empty result means the plan is exact, which
     * completamente_planificado relies on.
     */
    public String str_completamente_planificado(){
        String ret="";
        boolean cal_i=false;
        
        if ( horasTeoriaPractica==null) horasTeoriaPractica=horas_de_teoria_y_practica_planificadas();
        if ( horasTeoriaPractica[0].buit() && horasTeoriaPractica[1].buit())
            return "no hay ninguna clase planificada";

        intervalo fpt=falta_planificar_teoria(horasTeoriaPractica[0]);
        if ( fpt==null ) return "no se ha definido el número de semanas del curso";
        if ( ! fpt.buit()) {
            if ( fpt.positivo() )
                ret="faltan "+fpt.rollo()+" de teoría";
            else
                ret="hay un exceso de "+fpt.rollo()+" de teoría";
            cal_i=true;
        }

        intervalo fpl=falta_planificar_labotatorio(horasTeoriaPractica[1]);
        if ( ! fpl.buit()) {
            if ( fpl.positivo()) {
                if ( cal_i){
                    if ( fpt.positivo()) ret+=" y ";
                    else ret+=" y faltan ";
                }
                else ret="faltan ";
                ret+=fpl.rollo_curt()+" de práctica";
            }
            else {
                if ( cal_i){
                    if ( fpt.positivo()) ret+=" y hay un exceso de ";
                    else                 ret+=" y ";
                }
                else {
                    ret="hay un exceso ";
                }

                ret+=fpl.rollo()+" de laboratorio";
            }
        }

        // The text is shortened only above 45 characters: first word abbreviations, then "faltan"
        // becomes "-" and the excess phrase becomes "+", and as a last step it is cut to 45
        // characters.
        if ( ret.length() > 45 ){
            ret=ret.replace("una","1");
            ret=ret.replace("hora","h");
            ret=ret.replace("minutos","m");
            ret=ret.replace("horas","h");
            ret=ret.replace(" h y 30 m",":30");

            if ( ret.length() > 45 ) {
                ret=ret.replace("faltan","-");
                ret=ret.replace("hay un exceso de ","+");
                if ( ret.length() > 45 )
                    ret=ret.substring(0,45);
            }
        }
        return ret;

    }
    
    public boolean completamente_planificado(){
        return str_completamente_planificado().isEmpty();
    }

    /**
     * Reports a change: if the database state equals the cached one it returns false; otherwise it
     * stores the new state and returns true only for "finalizado".
     */
    public boolean ha_finalizado(){
        String nou_estat=lib_2.select("estado from curso where codigo = "+codigo.value());
        if ( nou_estat.equals(estado)) return false;//ja ho tenia besantó
        
        estado=nou_estat;
        return estado.equals("finalizado");
        
    }

    /**
     * Looks the state up with the LIKE pattern code%archivado%; an empty result leaves estado
     * unchanged and the answer is based on the cached value.
     */
    public boolean ha_sido_archivado(){
        String codi_arxivat=codigo.s+"%archivado%";
        String nou_estat=lib_2.select("estado from curso where codigo like "+lib_2.value(codi_arxivat)+";");
        if ( nou_estat.equals(estado)) return false;//ja ho tenia besantó
        if ( ! nou_estat.isEmpty()) estado=nou_estat;

        return estado.equals("archivado");
    }
    
    /**
     * Days from now to the start; the value is negative once the start has passed, which
     * temps_de_curs_iniciat uses, and Integer.MAX_VALUE means there is no start date.
     */
    public int dies_que_faltan_para_empezar_el_curso(){
        if ( inicio.td == null ) return Integer.MAX_VALUE;//sin fecha de inicio
        tiempo t=new tiempo();
        return t.dias_que_faltan_hasta(inicio.td);
    }
    
    /**
     * Combines the start date with the start hour of session 1 into a timestamp, has the database
     * subtract the current time, and returns a tiempo carrying only hora and minut.
     */
    public tiempo minutos_que_faltan_para_empezar_el_curso(){
        //la hora de inicio del curso se toma de la primera sesión
        String hora_8_oo=lib_2.select("inicio from clase where curso = "+codigo.value()+" and sesion = 1;");
        if ( hora_8_oo.isEmpty()){
            lib_2.error("Hay un curso que empieza hoy mismo y aún no hay ninguna clase planificada");
            return null;
        }
        String hora_sql=tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00_dos_puntos_00(hora_8_oo);
        String timestamp_inici_curs="timestamp '"+ inicio.s+ "  "+hora_sql+"'";
        tiempo t=new tiempo();
        assert t.es_mismo_dia(inicio.td);
        
        tiempo ara=new tiempo();
        String sql=lib_2.select(timestamp_inici_curs+" - "+ara.value_timestamp()+";");
        // Reads the hours before the first colon and the minutes before the next one, so
        // "02:15:00" gives 2 hours and 15 minutes.
        int pos_dos_punts=sql.indexOf(':');
        int hores_que_falten=Integer.parseInt(sql.substring(0,pos_dos_punts));
        sql=sql.substring(pos_dos_punts+1);
        pos_dos_punts=sql.indexOf(':');
        int minuts_que_falten=Integer.parseInt(sql.substring(0,pos_dos_punts));
        
        tiempo ret=new tiempo();
        ret.hora=hores_que_falten;
        ret.minut=minuts_que_falten;
        
        return ret;
    }
    
    /**
     * The message is chosen by the sign of the days, then, on the start day, by the sign of the
     * hours, and, when the hours are zero, by the minutes.
     */
    public String temps_de_curs_iniciat(){
        
        String txt="";
        int d=dies_que_faltan_para_empezar_el_curso();
        if ( d < 0 ) txt="el curso empezó hace "+(-d)+" días";
        if ( d == 0 ){
            tiempo interval=minutos_que_faltan_para_empezar_el_curso();
            if ( interval==null ) return txt;
            int h=interval.hora;
            if ( h < 0 ) txt="el curso ha empezado hace más "+(-h)+" horas";
            if ( h == 0 ){
                int m=interval.minut;
                if ( m < 0 ) txt="el curso acaba de empezar aún no hace una hora";
                if ( m ==0 ) txt="el curso debería estar empezando ahora mismo";
                if ( m > 0 ) txt="el curso empezará de aquí un rato";
            }
            if ( h > 0 ) {
                txt="faltan poco más de "+interval.hora+" horas que el curso empiece";

            }
        }
        if ( d > 0 ) txt="el curso empezará de aquí "+d+" días";

        return txt;
    }

    public String dia_de_la_proxima_clase(){
        tiempo t=instante_proxima_clase();
        if ( t==null ) return null;
        String ret=t.lunes_1_de_enero()+" a las "+t.hora_punto_oo();
        if ( t.es_hoy() ) ret="hoy "+ret;
        if ( t.manana() ) ret="mañana "+ret;

        return ret;
    }

    public int proxima_sesion(){
        String ps=lib_2.select("proxima_sesion("+codigo.value()+");");
        if ( ps.isEmpty()) return -1;
        return Integer.parseInt(ps);
    }
    
    public tiempo instante_proxima_clase(){
        String sql="timestamp_de_la_proxima_clase("+codigo.value()+");";
        String ts=lib_2.select(sql);
        if ( ! lib_2.es_valid(ts) ) return null;
        
        return tiempo.tiempo_de_timestamp(ts);
    }

    public int sesion_de_ahora_mismo(){
        String str=lib_2.select("se_esta_haciendo_clase_ahora("+codigo.value()+");");
        int s=Integer.parseInt(str);
        return s;
    }
    
    /**
     * Gives "semana Na. - " followed by the week's first day and the first Friday on or after it.
     */
    public String semana_iesima_con_fechas(int i){
        String str="semana ";
        tiempo data_inicial_semana=fecha_inicial_semana(i);
        str+=i; str+="a. - ";

        tiempo data_final_semana=new tiempo(data_inicial_semana);
        while ( ! data_final_semana.dia_de_la_semana().equals("viernes")) data_final_semana.avanza(1);
        
        str+=data_inicial_semana.del_d_m_aa()+data_final_semana.al_d_m_aa();
        return str;
    }

    /**
     * Week 1 starts on the course start date; each later week starts the day after the next
     * Sunday. For example, a course starting on a Wednesday has week 2 starting the following
     * Monday.
     */
    public tiempo fecha_inicial_semana(int semana){
        semana--;//semana 2 -> s=1;
        tiempo data_inicial_semana=new tiempo(inicio.s);
        tiempo t=new tiempo(inicio.s);
        tiempo tf=new tiempo(fin.s);
        tf.avanza(1);

        for (int i=0;i<semana;i++){
            while ( ! t.domingo() ) t.avanza(1);
            t.avanza(1);
            data_inicial_semana=new tiempo(t);
        }
        
        return data_inicial_semana;
        
    }
    
    public Profesor profesor_de_la_sesion(int sesion){
        String cedula=lib_2.select("profesor from clase where curso = "+codigo.value()+" and  sesion = "+sesion+";");
        if ( cedula.isEmpty()) return null;
        return new Profesor(cedula);
    }
  
    public Aula aula_de_la_sesion(int sesion){
        String fspc="aula || ' (' || campus || ')'";
        String aula=lib_2.select(fspc+" from clase c where curso = "+codigo.value()+" and sesion = "+sesion+";");
        if ( aula.isEmpty() ) return null;
        return new Aula(aula);
    }
    
    public String hora_final_de_la_sesion(int sesion){
        String hora=lib_2.select("hora_final_de_clase("+codigo.value()+","+sesion+");");
        if ( hora.isEmpty() ) return null;
        return hora;
    }

    /**
     * Month index = start month − 1 + instancia, wrapped once past 12; for example, start month 11
     * and instancia 3 give 1. The version with the year adds one to the year when it wraps.
     */
    public String nombre_del_mes_iesimo(int instancia){
        tiempo t=new tiempo(inicio.s);
        int mes=t.mes-1+instancia;
        if ( mes > 12 ) mes-=12;
        return tiempo.mesos[mes];
    }
    
    public String nombre_del_mes_iesimo_con_any(int instancia){
        tiempo t=new tiempo(inicio.s);
        int any=t.any;
        int mes=t.mes-1+instancia;
        if ( mes > 12 ) {
            mes-=12;
            any++;
        }
        return tiempo.mesos[mes]+" de "+any;
    }
    
    /**
     * When the grade report rows are valid, the page's nombre is also set from
     * nombre_fichero_acta.
     */
    public Pagina acta(){
        String sql="select * from acta("+codigo.value()+")";
        Pagina p=query.sql_query(sql);
        if ( lib_2.es_valida(p)) {
            sql="nombre_fichero_acta("+codigo.value()+")";
            p.nombre=lib_2.select(sql);
        }
        return p;
    }
    
    public Pagina acta(String sigma){
        String sql="select "+sigma+" from acta("+codigo.value()+")";
        return query.sql_query(sql);
    }

    public boolean acta_submitted(){
        String sql="select get_instant_submitted("+codigo.value()+")";
        Pagina x=query.sql_query(sql);
        return lib_2.es_valida(x);
    }

    public static Pagina calificaciones_del_curso(String c){
        String sql="select * from calificaciones("+lib_2.value(c)+")";
        return query.sql_query(sql);
    }

    public Pagina calificaciones(){
        return calificaciones_del_curso(codigo.s);
    }

    public double suma_pesos_calificaciones(){
        String sp=lib_2.select("suma_pesos_curso("+codigo.value()+")");
        if ( lib_2.es_valid(sp)) return Double.parseDouble(sp);
        return 0;
    }
    
    public int quantos_parciales_hay(){
        String s=lib_2.select("quantos_parciales_curso("+codigo.value()+")");
        if ( lib_2.es_valid(s)) return Integer.parseInt(s);
        return 0;
    }

    /**
     * The database's boolean true comes back as the text "t"; any other text counts as false.
     */
    public boolean existen_calificaciones(){
        String ql="existen_calificaciones("+codigo.value()+")";
        return "t".equals(lib_2.select(ql));
    }

    public Pagina calificacion_parcial(int ip){
        String sql="select * from pagina_calificacion_parcial_curso("+ip+","+codigo.value()+")";
        return query.sql_query(sql);
    }

    /**
     * Grants all rights on this course's grades table, named by sqt_calificacion_curso, to the
     * database user that usuario() returns for the cédula.
     */
    public void grant_calificacions_a_nou_profe(String p){
        String usr=lib_2.select("usuario("+lib_2.value(p)+")");
        String sql="grant all on table "+sqt_calificacion()+" to "+usr;
        update.sql_update(sql);
    }

    public void reset_parcial(int ordre){
        String sql="select reset_parcial("+ordre+","+codigo.value()+")";
        query.sql_query(sql);
    }
    public String sqt_calificacion(){
        return lib_2.select("sqt_calificacion_curso("+codigo.value()+")");
    }

    public String nombre_fichero_acta(){
        return lib_2.select("nombre_fichero_acta("+codigo.value()+")");
    }

    /**
     * Builds and uploads the grade-report PDF, finishes the course with finaliza_curso, then
     * builds and uploads a grade certificate for each student returned, reporting progress through
     * info. It returns null if the PDF cannot be built or finaliza_curso returns no valid page.
     */
    public String submit(JLabel info){
        String nompdf=pdf_acta.fes_fichero_acta_de_evaluacion(this);
        if ( nompdf==null){
            String msg=refranys.no_se_ha_podido()+" crear el acta de este curso";
            lib_2.error(msg);
            return null;
        }

        lib_2.digues(info,"subiendo "+nompdf+"...");
        String local=cfg.root+"temp"+File.separator+nompdf;
        ftp.put(local,path());
        
        lib_2.digues(info,"finalizando "+codigo.s+"...");
        String sql="select finaliza_curso("+codigo.value()+")";
        // The local state is set to "finalizado" before the result of finaliza_curso is checked.
        estado="finalizado";
        Pagina cat=query.sql_query(sql);
        if ( ! lib_2.es_valida(cat)) return null;
        String ret=null;
        for (int i=0;i<cat.n;i++){
            Alumno e=new Alumno(cat.valor(i));
            
            ret=e.alias_y_apellido();
            String str="enviando certificado ("+(i+1)+"/"+cat.n+") a "+ret;
            lib_2.digues(info,str);
            
            pdf_certificado_notas_periodo.fes_fichero_certificado_notas(e);
            str="subiendo certificado ("+(i+1)+"/"+cat.n+") de "+ret;
            lib_2.digues(info,str);
            ftp.put(e.nombre_local_certificado_pdf("calificaciones"),e.path());
        }
        
        // With exactly one student it returns that student's name; otherwise it returns the count
        // as text, so an empty list gives "0".
        if (cat.n == 1) return ret;
        
        return ""+cat.n;
    }

    /**
     * Total subject hours divided by class days; for example, 60 hours over 20 days gives 3.0.
     */
    public double hores_de_clase_al_dia(){
        double h=1.0*a.horas();
        double dlc=1.0*dias;
        return h/dlc;
    }

    /**
     * Counts the non-holiday days from the given Monday until Sunday or the day past the end, then
     * multiplies by hours per day and rounds: 4 days at 2.5 gives 10.
     */
    public int hores_de_clase_la_semana_del_lunes(String lunes){

        tiempo t=new tiempo(lunes);
        int n=0;
        while ( ! fin.td.es_dias_antes_que(t)) {//se detiene al pasar del fin del curso o al llegar al domingo
            if ( t.domingo() ) break;
            if ( ! t.es_feriado() ) n++;
            t.avanza(1);
        }

        return (int)(.5+n*hores_de_clase_al_dia());//el .5 es para redondear
    }

    /**
     * Runs only when subject, start and end are all valid. It gets a new code from the database,
     * appends "/" and the start's MMMAA, converts it to upper case and stores it with set.
     */
    public void calcula_codigo(){
        if ( inicio==null ) return;
        if ( a.valid() && inicio.valid() && fin.valid()){
            String codi=lib_2.select("nuevo_codigo_de_curso("+lib_2.value(a.acronimo)+","+inicio.value()+","+fin.value()+")");
            codi=codi+"/"+inicio.td.mmmaa();
            codi=codi.toUpperCase();
            codigo.set(codi);
            return;
        }
    }

    /**
     * Like calcula_codigo, but passes the current code to nuevo_codigo_de_curso_preexistente and
     * stores the result with put.
     */
    public void actualiza_mmmaa_en_codigo(){
        if ( inicio==null ) return;
        if ( a.valid() && inicio.valid() && fin.valid()){
            String codi=lib_2.select("nuevo_codigo_de_curso_preexistente("+codigo.value()+","+lib_2.value(a.acronimo)+","+inicio.value()+","+fin.value()+")");
            codi=codi+"/"+inicio.td.mmmaa();
            codi=codi.toUpperCase();
            codigo.put(codi);
            return;
        }
    }

    public void copia_valores_de_la_asignatura(){
        semanas.put(""+a.semestre.semanas());
        calcula_codigo();
    }

    /**
     * Spanish only when idioma is exactly "español"; any other value gives English, with day
     * abbreviations translated.
     */
    public String string_per_mail(String idioma){
        boolean esp=idioma.equals("español");
        String lin=titulo()+" ("+a.horas();
        if ( esp ) {
            lin+= " horas distribuídas en "+dias+" días) ";
            lin+=" del "+inicio.s+" al "+fin.s+" ";
            lin+=horario.dsc;
        }
        else {
            lin+=" hours spread in "+dias+" days) ";
            lin+=" from "+inicio.s+" to "+fin.s+" ";
            lin+=tiempo.traduce_dias_abreviados_al_ingles(horario.dsc);
        }

        return lin+"\n\n";
    }

    /**
     * Gives "| subject| start| acronym|", leaving out invalid parts; it needs inicio to be
     * non-null whenever a is set.
     */
    @Override
    public String toString(){
        if ( a==null) return "";
        String str="| ";
        if ( a.asignatura.valid()) str+=a.asignatura.s+"| ";
        if ( inicio.valid()) str+=inicio.s+"| ";
        str+=a.acronimo+"|";
        return str;
    }
    
    /**
     * Orders states by the index of their row in the estados page, matched on column 0, returning
     * -1, 0 or 1 for earlier, same or later.
     */
    public static int compara_estados(String e1,String e2){
        int i=pagina.estados().indice_de_la_fila_con_columna_cero_igual_a(e1);
        int j=pagina.estados().indice_de_la_fila_con_columna_cero_igual_a(e2);
        if ( i < j ) return -1;
        if ( i==j  ) return  0;
        return 1;
    }

    Pagina horario(){
        String sql="select * from printa_horario_curso("+codigo.value()+")";
        return query.sql_query(sql);
    }
    
    /**
     * When the subject belongs to several ingenierías, the user picks one. If the query gives no
     * valid page, ing stays null and is passed to printa_horario_semestre as it is.
     */
    Pagina horario_semestre(){
        String ing=null;
        
        Pagina ii=query.sql_query("select ingenierias_asignatura("+a.asignatura.value()+")");
        if ( lib_2.es_valida(ii)) {
            ing=ii.valor(0);
            if ( ii.n > 1 ) {
                List<String> list=ii.List();
                resolve_ambiguity ra=new resolve_ambiguity(
                    "ingeniería",
                    "Este curso pertenece a más de una ingeniería.\nSeleccione el horario a imprimir.",
                    "Asignatura compartida",
                    list,
                    5
                );
                // Cancelling the choice returns null, and no schedule query runs.
                if ( ra.selected == -1 ) return null;
                ing=list.get(ra.selected);
            }
        }
        
        String sql="select * from printa_horario_semestre("+a.semestre.value()+","+lib_2.value(ing)+")";
        return query.sql_query(sql);
    }
}
