package lib;

import atributos.comunes.tiempo;

import gestion.curso.Curso;

import lannolia.sql.update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class horario {

    public String dsc;
    Curso c;
    Pagina p;
    fragmento [] fragmentos;

    // Resume en texto los pares día-hora de clase de un curso
    // (horas majoritarias por día, fusionadas, más las excepciones)
    // y guarda el resumen en el curso.

    private class hores_clase {
        public String i, f;
        public hores_clase(){
            i=null; f=null;
        }

        public hores_clase(String de_8oo_a_1ooo){
            // Parses "de 8:00 a 10:00" or "d'11:00 a 13:00". For the first, the 'a' is at index 8,
            // so i="8:00" and f="10:00". The hours must contain no 'a'.
            int pos_ini=de_8oo_a_1ooo.startsWith("d'") ? 2 : 3; // l'hora inicial comença després de "de " o de "d'"
            int pos_central = de_8oo_a_1ooo.indexOf('a');
            i=(de_8oo_a_1ooo.substring(pos_ini, pos_central-1));
            f=(de_8oo_a_1ooo.substring(pos_central+2));
        }

        public hores_clase(String _i, String _f){
            i=_i; f=_f;
        }

        public boolean igual(hores_clase h) {
            return i.equals(h.i) && f.equals(h.f);
        }

        @Override
        public String toString() {
            // Hours starting with "11" take the elided "d'". This keeps the string in the format
            // the parsing constructor reads back.
            if (i.startsWith("11")) {
                //undecimum
                return "d'"+ i+ " a " + f;
            } else {
                return "de " + i + " a " + f;
            }
        }

    }

    private final class fragmento{
        public hores_clase hores;
        public ArrayList<dia> dias;

        private class dia{
            public String d;

            public dia(String _d) {
                d=_d;
            }

            public dia(dia f) {
                d = f.d;
            }

            /**
             * Days are ranked by where their second character falls in the order string. A
             * character that isn't in it gets -1 and ranks first.
             */
            private boolean posterior(dia altre) {
                String ordre="ltcjvsg";
                char aquest=d.charAt(1);
                int iaquest=ordre.indexOf(aquest);
                char l_altre=altre.d.charAt(1);
                int ialtre=ordre.indexOf(l_altre);
                return (iaquest>ialtre);
            }

        }

        public fragmento(String _dia, String _hores) {
            dias = new ArrayList<>(1);
            dias.add(new dia(_dia));
            hores = new hores_clase(_hores);
        }

        public fragmento(fragmento f) {
            int qd = f.dias.size();
            dias = new ArrayList<>(qd);
            for (int i = 0; i<qd; i++) {
                dia font = f.dias.get(i);
                dia desti = new dia(font);
                dias.add(desti);
            }
            hores = new hores_clase(f.hores.i, f.hores.f);
        }

        public boolean fon(fragmento f) {
            if (hores.igual(f.hores)) {
                dias.addAll(f.dias);
                return true;
            } else return false;
        }

        public void ordena_dies() {
            int n = dias.size();
            for (int i = 0; i < n-1; i++) {
                dia di = dias.get(i);
                for (int j = i + 1; j < n; j++) {
                    dia dj = dias.get(j);
                    if (di.posterior(dj)) {
                        dias.set(i, dj);
                        dias.set(j, di);
                    }
                }
            }
        }

        @Override
        public String toString() {
            // The days are joined with ", " and a final " y ". For example 3 days give "Lun, Mar y
            // Mié de 8:00 a 10:00".
            ordena_dies(); //sempre ordena abans de treure la descripció
            String ret="";
            int n = dias.size();
            for (int i = 0; i<n; i++) {
                dia d = dias.get(i);
                ret+=d.d;
                if (i<n-2) {
                    ret+=", ";
                }
                if (i==n-2) {
                    ret+=" y ";
                }
            }
            ret+=" ";
            ret+=hores.toString();
            return ret;
        }

    }

    public horario(String _dsc) {
        dsc=_dsc;
    }

    public horario(Curso _c, Pagina pc) {
        c=_c;
        p=pc;
        // This overwrites columns 0 to 2 of every row in the page passed in with the converted
        // date, "_de" and "_a".
        for (int i = 0; i<pc.n; i++) {
            int data = Integer.parseInt(pc.valor(i,"_hash"));
            pc.f[i].c[0] = tiempo.sql_to_app(data);
            pc.f[i].c[1] = pc.valor(i, "_de");
            pc.f[i].c[2] = pc.valor(i, "_a");
        }
        String txt = calcula();
        update.sql_update("update curso set horari = " + lib_2.value(txt) + " where codigo = " + c.codigo.value() + ";");
    }

    String calcula() {
        // Without valid start and end dates, "" is returned and nothing is written.
        if (c.inicio==null ||!c.inicio.valid()) return "";
        if (c.fin==null ||!c.fin.valid()) return "";
        int len=tiempo.dias_abreviados.length;
        fragmentos = new fragmento[len];
        normals();
        // The order matters. excepcions compares each row against its own weekday's fragment, and
        // fusions then sets merged weekdays to null. Running fusions first would turn those days
        // into exceptions.
        String exc = excepcions();
        fusions();
        String ret = valids();
        dsc = ret + exc;
        update.sql_update("update curso set horari = " + lib_2.value(dsc) + " where codigo = " + c.codigo.value() + ";");
        return dsc;
    }

    private void normals() {
        int len=tiempo.dias_abreviados.length;
        // ver cuántos días de clase hay a cada día de la semana, histograma de días de clase
        int[] quants_dias_de_clase = new int[len];
        // ver cuántos días naturales hay a cada día de la semana entre las fechas de inicio y fin
        int[] quants_dias_naturals = tiempo.histograma_dias_en_periodo(new tiempo(c.inicio.s), new tiempo(c.fin.s));
        // llistar quants cops s'ha donat cada hora a cada dia
        Map<String,Integer> h = new HashMap<>();
        for (int i=0; i<p.n; i++) {
            String dia = tiempo.dia_de_la_semana(p.dom(i, 0));
            int j = tiempo.numero_de_dia_de_la_semana(dia)-1;
            quants_dias_de_clase[j]++;
            hores_clase hores = new hores_clase(p.dom(i, 1), p.dom(i, 2));
            String key=dia+"_"+hores.toString();
            if (h.containsKey(key)) {
                int qh = h.get(key);
                h.put(key, qh+1);
            } else {
                h.put(key, 1);
            }
        }
        // buscar, per a cada dia, l'hora que s'hi ha donat més cops
        String [] hores_majoritaries = new String[len];
        int [] qh=new int[len];
        for (String key: h.keySet()) {
            // Keys are day + "_" + hours, so the day must contain no '_'.
            int pos_guio=key.indexOf('_');
            String dia=key.substring(0, pos_guio);
            int j = tiempo.numero_de_dia_de_la_semana(dia)-1;
            String hores=key.substring(pos_guio+1);
            int n = h.get(key);
            if (n>qh[j]) {
                hores_majoritaries[j]=hores;
                qh[j]=n;
            }
        }
        for (int d=0; d<len; d++) {
            if (hores_majoritaries[d]!=null) {
                // A weekday counts as regular only if classes fall on more than half of its
                // occurrences in the period. For example 6 class Mondays out of 10 pass (6 > 5),
                // and with 9 occurrences 5 are needed. A tie for the most frequent hour goes to
                // whichever key the HashMap yields first.
                if (quants_dias_de_clase[d]>(quants_dias_naturals[d]/2)) {
                    fragmentos[d] = new fragmento(tiempo.dias_abreviados[d], hores_majoritaries[d]);
                }
            }
        }
    }

    private String excepcions () {
        // crida després de normals
        //   calcula l'string excepcions i el retorna
        //   recorre de nou totes les files i cerca horaris que no concorden amb la matriu fragmentos
        // Un dia és excepcional quan hi ha almenys una classe a alguna de les hores que no
        //   són les majoritàries en eixe dia.
        String ret="";
        for (int i = 0; i<p.n; i++) {
            String dia = tiempo.dia_de_la_semana(p.dom(i, 0));
            int j = tiempo.numero_de_dia_de_la_semana(dia)-1;
            hores_clase hc = new hores_clase(p.dom(i, 1), p.dom(i, 2));
            if (fragmentos[j]==null || !hc.igual(fragmentos[j].hores)) {
                // Each row that doesn't match its weekday's regular hours is listed, for example "
                // (exc. 2024-05-03 9:00-11:00)". The final ", " is swapped for ")".
                if (ret.isEmpty()) ret=" (exc. ";
                ret += p.dom(i, 0) + " " + p.dom(i, 1) + "-" + p.dom(i, 2)+ ", ";
            }
        }
        if (!ret.isEmpty()) {
            int len = ret.length();
            ret=ret.substring(0, len-2)+")";
        }
        return ret;
    }

    private void fusions() {
        int len=fragmentos.length;
        boolean continuar=true;
        while (continuar) {
            continuar = false;
            for (int i = 0; i < len; i++) {
                if (fragmentos[i]!=null) {
                    for (int j = i+1; j < len; j++) {
                        if (fragmentos[j] != null) {
                            // el fragment j se'l pot comparar amb el i
                            fragmento fj = new fragmento(tiempo.dias_abreviados[j], fragmentos[j].hores.toString());
                            if (fragmentos[i].fon(fj)) {
                                fragmentos[j]=null;
                                // al fer la fusió, fragmentos[i] també s'ha modificat, podria fer una altra volta amb ell
                                continuar=true;
                            }
                        }
                    }
                }
            }
        }
    }

    private String valids() {
        // valids es treure el vector ret de horarios acceptables amb el que s'ha quedat la partició
        ArrayList<fragmento> v = new ArrayList<>();
        int len = fragmentos.length;
        for (int i = 0; i<len; i++) {
            fragmento f = fragmentos[i];
            if (f!=null) v.add(f);
        }
        // ara ja no tenim null's en v
        // convertim v a horario de text
        String ret = "";
        len = v.size();
        for (int i = 0; i<len; i++) {
            fragmento f = v.get(i);
            ret+=f.toString();
            if (i<len-2) {
                ret+=", ";
            }
            if (i==len-2) {
                ret+=" y ";
            }
        }
        // un últim adob
        ret=ret.replace("Lun, Mar, Mié, Jue y Vie", "cada día");
        ret=ret.replace("Lun, Mar, Mié, Jue, Vie y Sáb", "cada día (incluso sábados)");
        return ret;
    }

    /**
     * Fragments are copied deeply, but the Curso is shared. A null argument leaves this object
     * unchanged.
     */
    public void copia(horario h) {
        if (h==null) return;
        c=h.c;
        p=new Pagina(h.p);
        int nf = h.fragmentos==null ? 0 : h.fragmentos.length;
        fragmentos = new fragmento[nf];
        for (int i=0; i<nf ; i++) {
            fragmentos[i] = h.fragmentos[i]==null ? null : new fragmento(h.fragmentos[i]);
        }
    }

    /**
     * A null horario equals one whose text comes out empty. calcula also writes the text to the
     * curso row, so comparing can update the database.
     */
    public static boolean iguals(horario a, horario b) {
        if (a==null && b==null) return true;
        String ha="";
        if (a!=null && b==null) {
            ha = a.calcula();
            return ha.isEmpty();
        }
        String hb="";
        if (a==null && b!=null) {
            hb = b.calcula();
            return hb.isEmpty();
        }
        ha = a.c==null ? a.dsc : a.calcula();
        hb = b.c==null ? b.dsc : b.calcula();
        return ha.equals(hb);
    }

    public static String contrae_dias(String horario1) {
        int n=tiempo.dias_abreviados.length;
        for (int i=0; i<n; i++) {
            // The two day arrays are index-aligned. Only the lowercase forms are replaced.
            horario1 = horario1.replace(tiempo.dias_abreviados[i].toLowerCase(), tiempo.dias_LMXJV[i]);
        }
        return horario1;
    }

}
