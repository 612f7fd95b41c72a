/*
 * Holds a signed span of hours and minutes as horas, minutos and signo, and rebuilds the text form
 * s through canonitza and hh_mm after each change. Values come from a text field (check), from
 * strings such as h:mm or a two-word timestamp, from milliseconds, or from the difference of two
 * instants. They leave as display text, SQL literals or a Spanish phrase. Arithmetic works on
 * total minutes and then calls normaliza to split them back into hours and minutes, and a static
 * stopwatch shares t0 across all instances.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JTextField;

import lib.lib_2;

/** maneja dos formatos: hh:mm (p.ej. la duración de las clases)
  *                  y párrafo (p.ej. el resultado de restar dos TimeStamps)
  */
public final class intervalo extends atributo {
    static long t0;
    public int horas;
    public int minutos;
    public int maxim;
    public int signo;

    Calendar cal;

    public static void start() { t0 = tiempo.getTimeInMillis(); }
    /**
     * Returns the time since the last start or stop as hh:mm:ss and restarts the count, so
     * consecutive calls time consecutive laps.
     */
    public static String stop() {
        long t1 = tiempo.getTimeInMillis() - t0;
        start();
        return tiempo.millisecondsToHH_MM_SS(t1);
    }

    @Override public void clear() {
        super.clear();
        horas = 0;
        minutos = 0;
        signo = 1;
        canonitza();
        cal = Calendar.getInstance();
    }
    public intervalo() {
        clear();
    }
    public intervalo(int h, int m) {
        clear();
        horas = h;
        minutos = m;
        // Reuses h to hold the span in milliseconds, e.g. 1 h 30 min gives 5,400,000; minutes
        // above 59 are stored as given, not carried into hours.
        h = (h * 60 + m) * 60 * 1000;
        cal.setTimeInMillis(h);
        canonitza();
    }

    public intervalo(long milis) {
        clear();
        Date d = new Date(milis);
        cal.setTime(d);
        horas = (int) (milis / (60 * 60 * 1000));
        minutos = (int) ((milis / (60 * 1000)) % 60);
    }
    public intervalo(tiempo fin, tiempo ini) {
        clear();
        long tf = tiempo.milisegons(fin);
        long ti = tiempo.milisegons(ini);
        long t = tf - ti;
        // Loads the whole difference as minutes and lets normaliza carry them into hours, e.g. 90
        // minutes become 1:30; a negative difference ends with signo -1.
        minutos = (int) (t / (60 * 1000));
        horas = 0;
        normaliza();
    }
    public intervalo(intervalo src) {
        clear();
        horas = src.horas;
        minutos = src.minutos;
        cal.setTimeInMillis(src.cal.getTimeInMillis());
    }
    public intervalo(JTextField tf) {
        super(tf, true);
        clear();
        text.setHorizontalAlignment(JTextField.CENTER);
        text.setToolTipText("en formato hh:mm, siendo los minutos mm = 00 o bien mm = 30");
    }

    /** admite h:mm; sin ':' se convierte antes con tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00 */
    private boolean from_string(String str) {
        if (!str.contains(":"))
            str = tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00(str);
        try {
            String[] parts = str.split(":");
            int qp = parts.length;
            horas = Integer.parseInt(parts[0]);
            if (qp > 1)
                minutos = Integer.parseInt(parts[1]);
            cal.setTimeInMillis((horas * 60 + minutos) * 60 * 1000);
            return true;
        } catch (NumberFormatException e) {
            return error("error en el formato del intervalo: " +
                str + "\n\n" + e.getMessage());
        }
    }
    public intervalo(String str) {
        super(str);
        clear();
        // A two-word value, such as a date followed by a time, keeps only the second word; any
        // other word count uses the whole string.
        String[] parts = str.split(" ");
        if (parts.length == 2)
            str = parts[1];
        if (!lib_2.es_valid(str))
            return;
        if (!from_string(str))
            return;
        canonitza();
        put(s);
    }
    public intervalo(String hhmm_inicial, String hhmm_final) {
        clear();
        // The result is end minus start, e.g. from 9:00 to 10:30 gives 1:30, and from 10:30 to
        // 9:00 gives 1:30 with signo -1.
        if (from_string(hhmm_final))
            resta(new intervalo(hhmm_inicial));
    }
    public boolean igual(intervalo i) {
        if (horas != i.horas) return false;
        if (minutos != i.minutos) return false;
        if (signo != i.signo) return false;
        return true;
    }
    public String value() {
        return "'" + tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00(s) + ":00'";
    }
    public boolean valid() {
        if (s.isEmpty()) return false;
        return !s.equals("hh:mm");
    }
    @Override public boolean set() {
        if (!check()) return false;
        return super.set();
    }
    @Override public boolean set(String str) {
        str = tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00(str);
        if (super.set(str)) {
            parse();
            return true;
        }
        return false;
    }
    @Override public void put(String str) {
        super.put(str);
        parse();
    }

    private void parse() {

        // s holds the display form that hh_mm produces, so it is converted back to h:mm before
        // splitting.
        s = tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00(s);
        String[] parts = s.split(":");

        int qp = parts.length;
        // A non-numeric part throws NumberFormatException to the caller, since nothing here
        // catches it.
        horas = Integer.parseInt(parts[0]);
        if (qp > 1)
            minutos = Integer.parseInt(parts[1]);
        canonitza();
    }

    @Override public boolean check() {
        if (text == null)
            return true;
        s = text.getText().trim();
        // Empty, zero and placeholder input all mean no interval and reset the value to zero.
        if (s.isEmpty() || s.equals("00:00") || s.equals("hh:mm")) {
            clear();
            return true;
        }

        int len = s.length();

        // A dot is accepted as the separator, so 7.30 reads as 7:30.
        s = s.replace(".", ":");

        int pos = s.indexOf(":");
        // A bare hour number gets :00 appended, e.g. 8 becomes 8:00, with the colon at len - 3.
        if (pos == -1) {
            if (!lib_2.numeric(s))
                return error("Para las horas hay que entrar un valor numérico");
            if (s.length() > 3)
                return error("Las hores deben ser un número de dos cifras");
            s = s + ":00";
            len = s.length();
            pos = len - 3;
        }

        // The colon must leave exactly two minute digits: in 7:3 the colon is at 1 but len - 3 is
        // 0, so it is rejected.
        if (pos != len - 3) {
            String str = "La cantidad de tiempo debe tener el formato hh:mm.\n";
            str += " O sea, que debe haber dos puntos en la antepenúltima posición";
            return error(str);
        }
        String h = s.substring(0, pos);
        if (!lib_2.numeric(h))
            return error("Las dos primeras posiciones, que indican el número de horas, deben ser numéricas");
        String m = s.substring(len - 2);
        if (!lib_2.numeric(m))
            return error("Las dos últimas posiciones deben ser numèricas.\nEs más, sólo pueden ser \"00\", o \"30\". ");
        if (!m.equals("00") && !m.equals("30"))
            return error("Sólo se admiten fracciones de media hora");

        horas = Integer.parseInt(h);
        minutos = Integer.parseInt(m);
        canonitza();
        return true;
    }
    /**
     * Pads each part to two digits, e.g. 8 h 5 min gives 08:05, then converts it with
     * tiempo.hora_de_8_dos_puntos_00_a_8_punto_oo, the form canonitza stores in s.
     */
    public String hh_mm() {
        String h = "";
        if (horas < 10)
            h = "0";
        h += horas;

        String m = "";
        if (minutos < 10)
            m = "0";
        m += minutos;

        String ret = h + ":" + m;
        return tiempo.hora_de_8_dos_puntos_00_a_8_punto_oo(ret);
    }
    @Override public void canonitza() {
        s = hh_mm();
    }
    public int quantos_meses() {
        normaliza();
        // Rounds to the nearest 30-day month: 1080 hours are 45 days, and (45 + 15) / 30 gives 2.
        int dias = horas / 24;
        return  (dias + 15) / 30;
    }
    public void normaliza() {
        // The sign is taken only when the whole value sits in negative minutes, as multiplica and
        // the two-instant constructor leave it, e.g. -45 becomes 45 with signo -1.
        if (horas == 0 && minutos < 0) {
            signo = -1;
            minutos = -minutos;
        }
        horas += minutos / 60;
        minutos = minutos % 60;
        canonitza();
    }
    public void suma(intervalo i) {
        int minuts_i = i.horas * 60 + i.minutos;
        minutos += minuts_i;
        normaliza();
    }
    public void resta(intervalo i) {
        if (i == null)
            return;
        int este = minutos_totales();
        int otro = i.minutos_totales();
        // The sign goes to signo and the magnitude to minutos, e.g. 2:00 minus 3:30 is -90, stored
        // as 90 with signo -1 and normalized to 1:30.
        int resultado = este - otro;
        signo = +1;
        if (resultado < 0)
            signo = -1;
        horas = 0;
        minutos = signo * resultado;
        normaliza();
    }
    public boolean positivo() {
        return signo == 1;
    }
    public String value_interval() {
        canonitza();
        String vuit_dos_punts_00 = tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00(s);
        String interval = "interval '" + vuit_dos_punts_00 + ":00'";
        return interval;
    }
    public String value_interval_amb_signe() {
        if (signo == 1)
            return " + " + value_interval();
        else
            return " - " + value_interval();
    }
    /**
     * Spanish wording of the magnitude, e.g. 1 h 30 min gives una hora y 30 minutos; a zero
     * interval gives an empty string, and the sign is never shown.
     */
    public String rollo() {
        boolean cal_i = false;
        String str = "";
        long h = horas;
        if (h < 0)
            h = -h;
        if (h > 0) {
            if (h == 1)
                str = "una hora";
            else
                str =  h + " horas";
            cal_i = true;
        }
        if (this.minutos > 0) {
            if (cal_i)
                str += " y ";
            if (this.minutos == 1)
                str += "un minuto";
            else
                str += this.minutos + " minutos";
        }
        return str;
    }
    /**
     * Compact form: 2 h 30 min gives 2.30, one whole hour gives una followed by a space, and 30
     * minutes alone give 30.
     */
    public String rollo_curt() {
        boolean cal_i = false;
        String str = "";
        long h = horas;
        if (h < 0)
            h = -h;
        if (h > 0) {
            if (h == 1)
                str = "una ";
            else
                str =  h + "";
            cal_i = true;
        }
        if (this.minutos > 0) {
            if (cal_i)
                str += ".";
            str += this.minutos + "";
        }
        return str;
    }
    public boolean buit() {
        return horas == 0 && minutos == 0;
    }
    private int minutos_totales() {
        return horas * 60 + minutos;
    }
    static public boolean es_igual(intervalo i1, intervalo i2) {
        return i1.horas == i2.horas  &&  i1.minutos == i2.minutos;
    }
    public boolean es_mayor_que(intervalo dst) {
        return minutos_totales() > dst.minutos_totales();
    }
    public void multiplica(int escalar) {
        // Works in total minutes, e.g. 1:30 times 3 is 270 minutes, normalized to 4:30; a negative
        // product sets signo -1.
        int tm = minutos_totales();
        tm *= escalar;
        horas = 0;
        minutos = tm;
        normaliza();
    }
    /**
     * Counts half hours, e.g. 2:30 gives 5; minutes other than 30 add nothing, since check admits
     * only 00 and 30.
     */
    public int medias_horas() {
        int ret = horas * 2;
        if (minutos == 30)
            ret += 1;
        return ret;
    }
    @Override public String toString() {
        return hh_mm();
    }

    public static String sql_to_app(String timestamp) {
        intervalo i = new intervalo(timestamp);
        return i.toString();
    }
}
