/*
 * A mutable calendar value holding a day, month, year, hour and minute, along with many ways to
 * parse, format, move and compare it. Every constructor first runs the no-argument one, which
 * copies the local clock into both the value fields and a separate snapshot of "now". Then it
 * overwrites the value fields from its arguments. Text enters through the string constructor and
 * set(), which accept the SQL "aaaa-mm-dd" form, "dd/mm/aaaa" and the long Spanish "rollo" form.
 * Formatting methods turn the fields back into those forms, into SQL literals, or into the
 * quarter-hour labels of the horas table, where the digit zero is written as the letter o.
 * Working-day and week helpers build calls to SQL functions by name, pass them to lib_2.select or
 * query.sql_query, and parse the text that comes back.
 */
package atributos.comunes;

import lannolia.app.cfg;
import lannolia.app.periodo_academico_actual;
import lannolia.app.statics.pagina;
import lannolia.sql.query;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.Pagina;
import lib.lib_2;

/**
 * Instances are changed in place by every moving method (avanza, retrocede, anade, ponte_antes and
 * the rest). Callers that need to keep the original first take a copy with the tiempo(tiempo)
 * constructor, as siguiente_laborable(tiempo) does.
 */
public class tiempo 
{
	/**
	 * The value itself. mes is 1-based (1 to 12), and anade keeps hora in 0..23 and minut in
	 * 0..59. None of the constructors checks the ranges.
	 */
	public int dia;
	public int mes;
	public int any;
	public int hora;
	public int minut;

    /**
     * Used only inside set_actuals, where it receives the local clock reading that fills the
     * *_actual fields.
     */
    Calendar ara;                  // Instància de Calendar
    /**
     * Snapshot of the moment the object was built, refreshed only by set_actuals or
     * sincronitza_actuals. es_pasado, es_hoy, edat and set_fecha compare against this snapshot, so
     * an object kept for a long time measures "now" from its creation.
     */
    public int any_actual;
    public int mes_actual;
    public int dia_actual;
    public int hora_actual;
    public int minut_actual;
    public int segon_actual;

    /**
     * Calendar.MONTH is zero-based, hence the +1. The year is cut to its last two digits and
     * nothing is padded, so day 5 of month 3 in a year ending in 24 prints as "5/3/24".
     */
    public static String millisecondsToString(long milliseconds) {
	Date d = new Date(milliseconds);
	Calendar cal = Calendar.getInstance();
	cal.setTime(d);
	int year = cal.get(Calendar.YEAR);
	int month = cal.get(Calendar.MONTH);
	int day = cal.get(Calendar.DAY_OF_MONTH);
	return(day +"/"+ (month+1) +"/"+ year%100);
           }
    
    public static String millisecondsToHH_MM_SS(long milliseconds) 
    {
        // The millisecond remainder is taken before dividing down to seconds. For 3723456 ms:
        // milesimes 456, then 3723 s, hour 1, remainder 123, minute 2, second 3, giving
        // "01:02:03.456".
        int milesimes = (int)milliseconds%1000;
        milliseconds /= 1000;           
        int hour = (int)milliseconds/3600;
        milliseconds %= 3600;
        int min = (int)milliseconds/60;
        int sec = (int)milliseconds%60;
	// The "00" pattern pads to at least two digits and does not cap them, so 125 hours prints as
	// 125.
	DecimalFormat f = new DecimalFormat("00");
	return(f.format(hour) + ":" + f.format(min) +":"+ f.format(sec) + "." + milesimes);
    }
    

    /**
     * Slot 0 is blank so that a month number indexes its name directly. mes(String) scans only
     * slots 1 to 12.
     */
    public static final String [] mesos = 
    	{"","enero","febrero","marzo","abril","mayo","junio","julio",
	 "agosto","septiembre","octubre","noviembre","diciembre"};

    /**
     * Same layout as mesos. Slot 0 holds an empty string, so indice_del_mes_abreviado returns 0
     * for an empty input.
     */
    public static final String [] meses_abreviados = 
    	{"","ene","feb","mar","abr","may","jun","jul",
	 "ago","sep","oct","nov","dic"};


    /**
     * Slot 0 is blank and Monday is 1 through Sunday 7, matching numero_de_dia_de_la_semana.
     * dia_abreviado(String) subtracts one from the index found here because dias_abreviados has no
     * blank slot.
     */
    public static final String [] dias_de_la_semana = 
    {"","lunes","martes","miércoles","jueves","viernes","sábado","domingo"};

    /**
     * Zero-based with Monday first and no blank slot. It is aligned position by position with
     * dias_LMXJV, so dia_LMXJV_de_abreviado can translate by index.
     */
    public static final String [] dias_abreviados = 
        { "Lun", "Mar", "Mié", "Jue", "Vie", "Sáb","Dom" };

    /**
     * One letter per weekday in the same order as dias_abreviados. X is used for the third day, so
     * it does not repeat the M of the second.
     */
    public static final String [] dias_LMXJV = 
        { "L", "M", "X", "J", "V", "S", "D" };


    /**
     * 96 quarter-hour labels from midnight. The index is hora*4 + minut/15, so "8.3o" sits at
     * 8*4+2 = 34. The hour has no leading zero and every digit zero is written as the letter o.
     * index_de_l_hora, hora_seguent and horas_del_campus all depend on this exact spelling.
     */
    public static final String [] horas = 
	{ "o.oo","o.15","o.3o","o.45","1.oo","1.15","1.3o","1.45",
          "2.oo","2.15","2.3o","2.45","3.oo","3.15","3.3o","3.45",
          "4.oo","4.15","4.3o","4.45","5.oo","5.15","5.3o","5.45",
          "6.oo","6.15","6.3o","6.45","7.oo","7.15","7.3o","7.45",
          "8.oo","8.15","8.3o","8.45","9.oo","9.15","9.3o","9.45",
          "1o.oo","1o.15","1o.3o","1o.45","11.oo","11.15","11.3o","11.45",
         "12.oo","12.15","12.3o","12.45","13.oo","13.15","13.3o","13.45",
         "14.oo","14.15","14.3o","14.45","15.oo","15.15","15.3o","15.45",
         "16.oo","16.15","16.3o","16.45","17.oo","17.15","17.3o","17.45",
         "18.oo","18.15","18.3o","18.45","19.oo","19.15","19.3o","19.45",
         "2o.oo","2o.15","2o.3o","2o.45","21.oo","21.15","21.3o","21.45",
         "22.oo","22.15","22.3o","22.45","23.oo","23.15","23.3o","23.45" 
	};

    /**
     * Days per month for a common year, indexed by 1-based month. Slot 0 holds -1 as a
     * placeholder. dias_del_mes(int,int) raises February to 29 in leap years.
     */
    public static final int[] dias_del_mes = 
    { -1, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,  30, 31};

    /**
     * Reads the local clock once. Date parts come from Calendar, with the month moved to 1-based.
     * Hour, minute and second are sliced from a fixed "HH:mm:ss" rendering at positions 0-2, 3-5
     * and 6-8, which the 24-hour, zero-padded pattern guarantees.
     */
    private void set_actuals() 
    {
    ara = Calendar.getInstance();
    any_actual = ara.get(Calendar.YEAR);
    mes_actual = ara.get(Calendar.MONTH)+1;
    dia_actual = ara.get(Calendar.DAY_OF_MONTH);
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    String str = sdf.format(ara.getTime());
    hora_actual = Integer.parseInt(str.substring(0,2));
    minut_actual = Integer.parseInt(str.substring(3,5));
    segon_actual = Integer.parseInt(str.substring(6,8));
    } 

    /**
     * Replaces only the snapshot fields, not the value fields, with the time text returned for the
     * call. Slicing at fixed positions requires at least 19 characters laid out as the comment
     * below shows; shorter text throws StringIndexOutOfBoundsException.
     */
    public void sincronitza_actuals()
    {
    String ts_current_timestamp = lib_2.select("ts_current_timestamp();");
    
//	          0123456789 123456789
//    formato '2018-05-22 04:08:54.400625'
    any_actual = Integer.parseInt(ts_current_timestamp.substring(0,4));
    mes_actual = Integer.parseInt(ts_current_timestamp.substring(5,7));
    dia_actual = Integer.parseInt(ts_current_timestamp.substring(8,10));
    hora_actual = Integer.parseInt(ts_current_timestamp.substring(11,13));
    minut_actual = Integer.parseInt(ts_current_timestamp.substring(14,16));
    segon_actual = Integer.parseInt(ts_current_timestamp.substring(17,19));
    }

   /**
    * Value and snapshot both start as the current local date and time, to the minute.
    */
   public tiempo() // dia,mes,any ACTUAL
      {
      set_actuals();
      this.dia = this.dia_actual;
      this.mes = this.mes_actual;
      this.any = this.any_actual;
      this.hora = this.hora_actual;
      this.minut = this.minut_actual;
      } // new tiempo(); dia mes actual

    /**
     * Because this() runs first, hora and minut keep the current clock time; only the date is
     * replaced. The second set_actuals refreshes the snapshot after the assignments.
     */
    public tiempo(int dd,int mm,int aaaa) 
    {
    this();
    this.dia = dd;
    this.mes = mm;
    this.any = aaaa;
    set_actuals();
    }

    /**
     * A null argument leaves the object at the current date and time from this(). Otherwise the
     * full value including hora and minut is copied, while the snapshot comes from a fresh clock
     * reading rather than from t.
     */
    public tiempo(tiempo t) 
    {
    this();
    if (t==null) 
       return;
    this.dia = t.dia;
    this.mes = t.mes;
    this.any = t.any;
    this.hora = t.hora;
    this.minut = t.minut;
    set_actuals();
    }


   /**
    * Copies the date and t's whole snapshot but leaves this object's hora and minut unchanged.
    * clipa relies on that when it moves a date to a bound. A null t throws NullPointerException.
    */
   public void copia(tiempo t)
      {
      this.dia = t.dia;
      this.mes = t.mes;
      this.any = t.any;
      this.any_actual = t.any_actual;
      this.mes_actual = t.mes_actual;
      this.dia_actual = t.dia_actual;
      this.hora_actual = t.hora_actual;;
      this.minut_actual = t.minut_actual;
      this.segon_actual = t.segon_actual;
      }

    /**
     * Starts from "now". If lib_2.es_valid rejects the text, the object keeps the current date and
     * time. Otherwise set() parses the date, and the time of day is then read separately around
     * the first colon of the original text.
     */
    public tiempo(String dd_mm_aaaa_o_rollo_o_aaaa_mm_dd) 
    {
    this();
    String str = dd_mm_aaaa_o_rollo_o_aaaa_mm_dd;
    if (lib_2.es_valid(str)==false) 
        return;
    this.set(str); // OJO PODRIA NO RESONDER
    str = dd_mm_aaaa_o_rollo_o_aaaa_mm_dd;
    // Searched in the unmodified argument, so whether a colon is present decides the final hora
    // and minut even if set() assigned them. Text with no colon ends at 00:00.
    int pos_dos_punts = str.indexOf(':');
    if(pos_dos_punts == -1)
    	{
      	this.hora = 0;
      	this.minut = 0;
	}
    else
    	{
	// Takes the two characters on each side of the first colon and turns the letter o into 0, so
	// "o9:3o" yields hour 9 and minute 30. A colon in position 0 or 1 makes substring throw.
	String shora = str.substring(pos_dos_punts-2,pos_dos_punts);
	shora = shora.replace("o","0");
      	this.hora = Integer.parseInt(shora);
	String sminut = str.substring(pos_dos_punts+1,pos_dos_punts+3);
	sminut = sminut.replace("o","0");
      	this.minut = Integer.parseInt(sminut);
	} 
    set_actuals();
    } // new tiempo(str)


/**
 * Current date and time as "dd/mm/aaaa hh:mm", with zeros in the time part written as o by
 * canoniza_hora. For example, 9:05 appears as "o9:o5".
 */
public static String ahora()
   {
   tiempo t = new tiempo();
   return t.canoniza_timestamp();
   } // ahora


    /**
     * Fills dia, mes, any, and sometimes hora and minut, from text in one of three shapes. Input
     * matching none of them leaves the fields unchanged. Callers rely on it accepting the output
     * of rollo(), canoniza_fecha() and SQL dates.
     */
    private void set(String qualsevol_format) 
    {
    String str = qualsevol_format;
    // Any dash is taken as the SQL "aaaa-mm-dd" layout and rewritten to "dd/mm/aaaa" before the
    // tests below. sql_to_app returns its input unchanged if it already has a slash.
    if(str.contains("-"))
      str = sql_to_app(str);
//                           012345678
    if(es_dia_abreviado(str.substring(0,3)))
    	{
   	str = str.substring(4); // 4 amunt, l'espai
	}

    // Long form, as produced by rollo(): the first word is skipped, the next word is the day
    // number, the month is found by name anywhere in the rest, and the year is the last four
    // characters.
    if(str.contains("de"))
    {
      int pos_blanc = str.indexOf(' ');
      str = str.substring(pos_blanc+1);
      pos_blanc = str.indexOf(' ');
      this.dia = Integer.parseInt(str.substring(0,pos_blanc));
      str = str.substring(pos_blanc+1);
      this.mes = mes(str);
      int len = str.length();
      this.any = Integer.parseInt(str.substring(len-4));
    }

    else if(str.contains("/"))
	{
	String [] parts_tot = str.split("/");
      	this.dia = Integer.parseInt(parts_tot[0].trim());
      	this.mes = Integer.parseInt(parts_tot[1].trim());
	String sany = parts_tot[2];
	// A third part longer than four characters holds the year followed by a time. The time is
	// normalized from forms like "8.3o" to "08:30" before splitting on the colon.
	if(sany.length() > 4)
		{
		String time = sany.substring(4);
		sany = sany.substring(0,4);
		time = time.trim();
		time = hora_de_8_punto_oo_a_8_dos_puntos_00(time);
		String [] parts = time.split(":");
		String shora = parts[0];
      		this.hora = Integer.parseInt(shora);
		String smin = parts[1];
      		this.minut = Integer.parseInt(smin);
		}
      	this.any = Integer.parseInt(sany);
	// Two-digit years are widened around a pivot of 50: 7 becomes 2007 and 85 becomes 1985. Years
	// already at 100 or above are kept as given.
	if(this.any < 50) // NO ESTIMEM DONAR 
		this.any = this.any + 2000;
	else if(this.any >= 50 && this.any < 100)
		this.any = this.any + 1900;
	}
    }// SET


/**
 * Returns the canonical "dd/mm/aaaa" form of a date typed in any accepted layout, or null when it
 * cannot be parsed or fails the range checks.
 */
public static String parseja(String str)
   {
   // '2017-11-25' '2017-12-16'
   if(str.length() < 6)
     return null;

   // SQL dates are rewritten to the slash layout first, so the rest of the method sees a single
   // format.
   if(str.contains("-"))
     str = sql_to_app(str);

   int dia = -1;
   int mes = -1;
   int any = -1;
   if(str.contains("de"))
    {
      int pos_blanc = str.indexOf(' ');
      str = str.substring(pos_blanc+1);
      pos_blanc = str.indexOf(' ');
      try
        {
        dia = Integer.parseInt(str.substring(0,pos_blanc));
        str = str.substring(pos_blanc+1);
        mes = mes(str);
        int len = str.length();
        any = Integer.parseInt(str.substring(len-4));
        }
      catch(NumberFormatException ee)
        {
        return null;
        }
    } // si de
    else
      {
      // Spaces count as separators too, so "5 3 24" and "5/3/24" both split into three parts. Any
      // other part count is rejected.
      str = str.replace(" ","/");
      String [] parts = str.split("/");
      if(parts.length != 3)
        return null;
      try
        {
        dia = Integer.parseInt(parts[0]);
        mes = Integer.parseInt(parts[1]);
        any = Integer.parseInt(parts[2]);
        }
      catch(NumberFormatException ee)
        {
        return null;
        }
      } // si no de

      // A year above 50 moves into the 1900s. A year no later than the current two-digit year
      // moves into the 2000s. With the current year ending in 24, input 17 becomes 2017 and 51
      // becomes 1951, while 30 is not widened and is rejected by the check below.
      if(any < 100) // 17 -> 2017
        {
        if(any > 50)
          any = any + 1900;
        tiempo t = new tiempo();
        // t is built only to read the current year from its snapshot.
        if(any <= t.any_actual%100)
          any = any + 2000;
        }
        
 
     // Also catches two-digit years that neither widening rule above moved.
     if(any < 1900)
       return null;

     if(mes > 12)
      return null;

     // dias_del_mes applies the leap-year rule, so day 29 of month 2 passes only in leap years.
     if(dia > dias_del_mes(mes,any))
	     return null;
      
      tiempo t = new tiempo(dia,mes,any);
      return(t.canoniza_fecha());

   } // parseja


     
   /**
    * Wraps the time of day in an intervalo, the type used by son_iguales, set_hora and
    * avanza_minutos.
    */
   public intervalo hora()
      {
      return new intervalo(hora,minut);
      } // hora

    /**
     * The text is parsed by intervalo. If it reports the text invalid, false is returned and hora
     * and minut stay as they were.
     */
    public boolean set_hora(String h)
       {
       intervalo ih = new intervalo(h);
       if(ih.valid() == false)
       	return false;
	hora = ih.horas;
	minut = ih.minutos;
	return true;
       } // set_hora 
     
   /**
    * Both fields are padded to two characters and every digit zero becomes the letter o. Hour 10
    * and minute 5 give "10:o5", and the final replace turns it into "1o:o5".
    */
   public String canoniza_hora()
   	{
	String h,m;
	if(this.hora == 0)
		h = "oo";
	else if(this.hora < 10)
		h = "o" + this.hora;
	else
		h = ""+this.hora;
	if(this.minut == 0)
		m = "oo";
	else if(this.minut < 10)
		m = "o" + this.minut;
	else
		m = ""+this.minut;
	String ret = h + ":" + m;
   	ret = ret.replace("0","o");

	return ret;
	} // canoniza_hora 

    /**
     * Appends the time in the table's dot style, so 8:30 adds " a las 8.3o".
     */
    public String rollo_con_la_hora()
    	{
    	String ret = rollo();
	ret = ret + " a las " + this.hora_punto_oo();
	return ret;
	} // rollo_con_la_hora
     
    /**
     * Compares only the time of day of the current clock against h; the date plays no part. During
     * the same minute as h the result is still false.
     */
    public static boolean ja_ha_passat_l_hora(String h)
    	{
	intervalo i = new intervalo(h);
	tiempo ya = new tiempo();
	return(
        		ya.hora > i.horas || 
        		(ya.hora == i.horas && ya.minut > i.minutos)
		);
	} // ja_ha_passat_l_hora
     
    /**
     * Returns the position of a label in horas, or -1 when it is absent, for example a minute that
     * is not a multiple of 15. Text containing a colon is converted by the three-part converter,
     * which expects a trailing ":ss".
     */
    public static int index_de_l_hora(String str) 
    {
    // For example, "08:30:00" becomes "8.3o" and is then found at index 34.
    if(str.contains(":"))
    	str = hora_de_8_dos_puntos_00_dos_puntos_00_a_8_punto_oo(str); // ARREGLA FORMATS
    int len = horas.length;
    for (int i=0;i<len;i++)
    	{
    	if(str.equals(horas[i])) 
    		return i;
	}

    return -1;

    }

   /**
    * Changes only the separator and the zero digits, keeping any leading zero: "08:30" becomes
    * "o8.3o". That is not the table's spelling, which has no leading zero.
    */
   public static String hora_de_O_a_o(String hh_mm) 
      { 
      hh_mm = hh_mm.replace(":",".");
      hh_mm = hh_mm.replace("0","o");
      return hh_mm;
      }

    /**
     * i and j are indices into horas and must lie in 0..95. For 32 and 36 the result is "de 8.oo a
     * 9.oo".
     */
    public static String de_8_oo_a_10_oo(int i,int j) 
      { 
      String hora_inicial = horas[i]; 
      String hora_final = horas[j];
      String ret = "de " + hora_inicial + " a " + hora_final;
      return ret;
    }

    /**
     * Returns the following quarter-hour label. An unknown label has index -1, which is
     * incremented to 0, so the result is "o.oo".
     */
    public static String hora_seguent(String str) 
      { 
      int i = index_de_l_hora(str);
      // At the last slot, "23.45", the index is not advanced and the same label comes back.
      if(i < horas.length -1)
      	i++; // AIXTO ES INHIBE SI ES LA LTIMA
      return horas[i];
      }

    /**
     * "8.3o" becomes "08:30" and then "08:30:00".
     */
    public static String hora_de_8_punto_oo_a_8_dos_puntos_00_dos_puntos_00(String hora) 
    {
    String str = hora_de_8_punto_oo_a_8_dos_puntos_00(hora);
    str = str + ":00";
    return str;
    } // hora_de_8_punto_oo_a_8_dos_puntos_00

    /**
     * The letter o becomes 0, dots become colons and spaces are removed. Then a zero is prefixed
     * while the colon sits at position 0 or 1, so "8.3o" becomes "08:30" and ".3o" takes both
     * prefixes to become "00:30".
     */
    public static String hora_de_8_punto_oo_a_8_dos_puntos_00(String hora) 
    {
    String str = hora;
    str = str.replace("o","0");
    str = str.replace(".",":");
    str = str.replace(" ","");
    if(str.indexOf(":") == 0)
	str = "0" + str;
    if(str.indexOf(":") == 1)
	str = "0" + str;
    return str;
    } // hora_de_8_punto_oo_a_8_dos_puntos_00

    /**
     * "08:30:00" becomes "08.30.00". The leading zero is dropped to give "8.30.00", the last three
     * characters ".00" are removed to give "8.30", and zeros become o, giving the table label
     * "8.3o". Empty input makes charAt throw.
     */
    public static String hora_de_8_dos_puntos_00_dos_puntos_00_a_8_punto_oo(String hora) 
    {
    String str = hora;
    str = str.replace(":",".");
    if(str.charAt(0) == '0')
    	str = str.substring(1);
    int len = str.length();
    // Removes the seconds, which is why this converter requires the "hh:mm:ss" layout.
    str = str.substring(0,len-3);
    str = str.replace("0","o");
    return str;
    } // hora_de_8_dos_puntos_00_dos_puntos_00_a_8_punto_oo 

   /**
    * Two-part counterpart of the converter above. "08:30" gives "8.3o" and "10:00" gives "1o.oo".
    * Longer text is passed to the three-part version.
    */
   public static String hora_de_8_dos_puntos_00_a_8_punto_oo(String hora) 
   {
   int len = hora.length(); // Si ve ya el formato 12:00:00
   if(len > 5) 
      return hora_de_8_dos_puntos_00_dos_puntos_00_a_8_punto_oo(hora);
   
   String str = hora;
   str = str.replace(":",".");
   if(str.charAt(0) == '0')
    	str = str.substring(1);
   str = str.replace("0","o");
   return str;
   } // hora_de_8_dos_puntos_00_a_8_punto_oo

   /**
    * Parses a typed date into dia, mes and any. It returns true on success or for empty text, and
    * otherwise returns whatever lib_2.error yields for its message. dia and mes are assigned
    * before the later checks, so a failed call can leave them changed.
    */
   public boolean set_fecha(String data)
	{
	if(data.isEmpty())
		{
		return true;
		}
	// The loop keeps the last separator in this list that occurs in the text, so ":" wins over
	// ",", which wins over "/", which wins over a space.
	String [] seps = { " ", "/", ",", ":"};
	int is = -1;
	for(int i=0; i< seps.length; i++)
		{
		if(data.contains(seps[i]))
			is = i;
		}
	// Text with none of the separators is refused with false and no field is touched.
	if(is == -1)
	    {
	    hoy().canoniza_fecha();
	    return false;
	    }
        String sep = seps[is];
	String [] parts_minus = data.split(sep);
	int q = parts_minus.length;
        // A single part, for example "15/" which split turns into one element, skips every check
        // and returns true with the fields unchanged.
        if(q > 1)
           {
	   String sdia = parts_minus[0];
	   if(lib_2.numeric(sdia) == false)
		return lib_2.error("El dia debe ser numérico, y no "+sdia);
	   dia = Integer.parseInt(sdia);
	   String smes = parts_minus[1];
	   if(lib_2.numeric(smes) == false)
		return lib_2.error("el mes debe ser numérico, y no "+smes);
	   mes = Integer.parseInt(smes);
           if(mes <1 || mes > 12)
               return lib_2.error("mes fuera de rango "+mes);
           // With a third part the year is explicit. Without one, the year is inferred below.
           if(q > 2) // ANY LA GENT NO ESCRIBEN GUIONES SEGON MES
	      {
	      String sany = parts_minus[2];
	      if(lib_2.numeric(sany) == false)
		return lib_2.error("El año debe ser numérico, y no "+sany);
	      any = Integer.parseInt(sany);
              // A two-digit year first goes to the 1900s, and anything below 1940 then gains a
              // century. 24 becomes 1924 and then 2024, 45 becomes 1945, and a four-digit 1930
              // becomes 2030.
              if(any < 100)
                 any = 1900 + any;
              if(any < 1940)
                 any = any + 100;
           }
           else
           {
              // With no year, a month earlier than the current one is taken to mean next year.
              // Typing "10/3" while the current month is 6 gives month 3 of the following year.
              any = any_actual;
              tiempo t = new tiempo();
              if(mes < t.mes)
                 any = any_actual + 1;
           }
           
           // The day is checked against the month length, including leap Februaries, but only
           // after the year is known.
           if(dia > dias_del_mes(mes,any))
              return lib_2.error("El mes "+nombre_del_mes(mes,true)+" no tiene dia "+dia);

  	  } // LONEVA >1
        return true; // NO SALTA VA TOT BN
	} // set_fecha

    /**
     * Adds the days and then carries whole months out of dia. For example, dia 30 of month 1 plus
     * 5 gives 35, and subtracting 31 leaves dia 4 of month 2. Large counts walk month by month,
     * and crossing month 12 advances the year.
     */
    public void avanza(int dias) 
    {
    this.dia += dias;
    while(this.dia > dias_del_mes(this.mes,this.any))
        {
        this.dia -= dias_del_mes(this.mes,this.any);
        this.mes++;
        if(this.mes == 13)
            {        
            this.mes = 1;
            this.any++;   
            }     
        }
    } // avanza

    /**
     * Mirror of avanza: while dia is below 1, it steps back a month and adds that month's length.
     * Dia 3 of month 3 minus 5 gives -2, then month 2 adds 28 in a common year, giving dia 26 of
     * month 2.
     */
    public void retrocede(int dias) 
    {
    this.dia -= dias;
    while (this.dia < 1) 
        { 
        this.mes--;
        if(this.mes == 0)
            {        
            this.mes = 12;
            this.any--;
            }     
        this.dia += dias_del_mes(this.mes,this.any);
        }
    } // retrocede

    /**
     * Quoted SQL date with unpadded parts, for example '2024-3-5'. The SQL function calls below
     * take their date arguments from it.
     */
    public String value_dia()
    {
    return "'"+this.any+"-"+this.mes+"-"+this.dia+"'";
    }

    /**
     * Compared by date only. es_mismo_dia returns false if the stored period boundary is null.
     */
    public boolean es_primer_dia_periodo_academico()
       {
       return es_mismo_dia(periodo_academico_actual.primer_dia_periodo_academico);
       }

    public boolean es_ultimo_dia_periodo_academico()
       {
       return es_mismo_dia(periodo_academico_actual.ultimo_dia_periodo_academico);
       }

    public boolean es_ultimo_dia_calendario()
       {
       return es_mismo_dia(periodo_academico_actual.ultimo_dia_calendario);
       }
     
    /**
     * Zero-padded "dd/mm/aaaa", for example day 5 of month 3 gives "05/03/" followed by the year.
     * The string constructor and sabado/domingo/lunes read this form back.
     */
    public String canoniza_fecha() 
    {
    String ret = "";
    if(dia < 10) ret += "0";
    ret += dia + "/";
    if(mes < 10) ret += "0";
    ret += mes + "/";
    ret += any;
    return ret;
    }

    /**
     * The two-digit year is any%100 without padding, so a year ending in 05 contributes a final
     * "5".
     */
    public String canoniza_fecha_anyo_corto() 
    {
    String ret = "";
    if(dia < 10) ret += "0";
    ret += dia + "/";
    if(mes < 10) ret += "0";
    ret += mes + "/";
    ret += any%100;
    return ret;
    }

    /**
     * Zero-padded "aaaa-mm-dd". feriado uses this form as the lookup key.
     */
    public String canoniza_fecha_formato_sql()
    {
    String ret = "";
    ret += any + "-";
    if(mes < 10) ret += "0";
    ret += mes + "-";
    if(dia < 10) ret += "0";
    ret += dia;
    return ret;
    }

    public String canoniza_fecha_formato_nomfichero()
    {
    String s = canoniza_fecha();
    return s.replace("/","_");
    }

   /**
    * Unpadded day and month, unlike canoniza_fecha.
    */
   public String dd_mm_aaaa() { return dia+"/"+mes+"/"+any;}

      public static String dd_mm_aaaa(tiempo t){return t.dd_mm_aaaa();}
   

    public static String avui()
    {
    tiempo t = hoy();
    return t.dd_mm_aaaa();
    }

    /**
     * Compares with the snapshot taken at construction, not with a new clock reading.
     */
    public boolean es_hoy() 
    {
    if(this.any != this.any_actual)
        return false;
    if(this.mes != this.mes_actual)
        return false;
    if(this.dia != this.dia_actual)
        return false;
    return true;
    }

    /**
     * The current date packed as aaaa*10000 + mm*100 + dd.
     */
    public static int hoy_integer()
    {
    tiempo t = new tiempo();
    return t.fecha_to_integer();
    }

    /**
     * Builds a Calendar for the stored date, with mes converted to zero-based, and maps
     * DAY_OF_WEEK to the lowercase Spanish name used across the class.
     */
    public String dia_de_la_semana()
    {
    Calendar c = Calendar.getInstance();
    // Calendar is lenient by default, so an out-of-range dia rolls into the neighbouring month
    // instead of failing.
    c.set(any,mes-1,dia);
    int dia_de_la_semana = c.get(Calendar.DAY_OF_WEEK);
    if(dia_de_la_semana == Calendar.SUNDAY)
        return "domingo";
    if(dia_de_la_semana == Calendar.MONDAY)
        return "lunes";
    if(dia_de_la_semana == Calendar.TUESDAY)
        return "martes";
    if(dia_de_la_semana == Calendar.WEDNESDAY)
        return "miércoles";
    if(dia_de_la_semana == Calendar.THURSDAY)
        return "jueves";
    if(dia_de_la_semana == Calendar.FRIDAY)
        return "viernes";
    if(dia_de_la_semana == Calendar.SATURDAY)
        return "sábado";
    return "";
    }

    /**
     * Returns the three-letter form with accents, as stored in dias_abreviados, or an empty string
     * if no name matched.
     */
    public String dia_abreviado()
       {
       String dia_semana = this.dia_de_la_semana();
       if (dia_semana.endsWith("lunes")) 
            return "Lun";
       if (dia_semana.endsWith("martes"))
            return "Mar";
       if (dia_semana.endsWith("miércoles")) 
            return "Mié";
       if (dia_semana.endsWith("jueves")) 
            return "Jue";
       if (dia_semana.endsWith("viernes")) 
            return "Vie";
       if (dia_semana.endsWith("sábado")) 
            return "Sáb";
       if (dia_semana.endsWith("domingo")) 
            return "Dom";

       return "";
       } // quin dia

    /**
     * Parses the text, moves one day forward with month and year carry, and returns the padded
     * form.
     */
    public static String siguiente_dia(String dd_mm_aaaa)
    {
    tiempo t = new tiempo(dd_mm_aaaa);
    t.avanza(1);
    return t.canoniza_fecha();
    } // siguiente_dia

    /**
     * Accepts text, with single quotes removed, whose digits sit at the SQL positions or at the
     * "dd/mm/aaaa" positions. Only NumberFormatException is caught, so text shorter than ten
     * characters throws StringIndexOutOfBoundsException instead of returning false.
     */
    public static boolean es_una_fecha(String d)
    {
    d = d.replace("'","");
    d = d.trim();
    // '2018-02-19'
    try
	{
        Integer.parseInt(d.substring(0,4));
        Integer.parseInt(d.substring(5,7));
        Integer.parseInt(d.substring(8,10));
	}
     catch(NumberFormatException e)
     	{
     	// The fallback reads the day, the month and only the last three characters of a four-digit
     	// year at positions 7-10.
     	try{
        Integer.parseInt(d.substring(0,2));
        Integer.parseInt(d.substring(3,5));
        Integer.parseInt(d.substring(7,10));
	}
     catch(NumberFormatException ee)
     	{
     	return false;
	}
	}
    return true;
    } // es_una_fecha

    // ---------- ROLLOS FORMATOS COSAS

    public String lun_12_12()  // jue 28/01
    {
    // The weekday abbreviation comes from the static name-to-abbreviation lookup, and day and
    // month are padded to two digits.
    String ret = dia_abreviado(dia_de_la_semana());
    ret = ret + " ";
    if(dia < 10) ret +="0";
    ret = ret + dia;
    ret = ret + "/";
    if(mes < 10) ret +="0";
    ret = ret + mes;
    return ret;
    }

    public String lunes_30()
    {
    return dia_de_la_semana() + " "+ dia;
    }

    public String lun_dd_mm_aaaa()
    {
    String ret = dia_abreviado(dia_de_la_semana());
    ret = ret + " " + this.canoniza_fecha();
    return ret;
    } // lun_dd_mm_aaaa

    public String lun_dd_mm_aa()
    {
    String ret = dia_abreviado(dia_de_la_semana());
    ret = ret + " " + this.canoniza_fecha_anyo_corto();
    return ret;
    } // lun_dd_mm_aa

    /**
     * Unpadded parts and a two-digit year from any%100.
     */
    public String d_m_aa()
    {
    String s = dia + "/" + mes + "/" + this.any%100;
    return s;
    }

    public String del_d_m_aa()
    {
    String s = "del " + this.d_m_aa();
    return s;
    }

    /**
     * Starts with a space so that del_d_m_aa() + al_d_m_aa() joins into one phrase.
     */
    public String al_d_m_aa()
    {
    String s = " al " + this.d_m_aa();
    return s;
    }

    /**
     * Like rollo() but without the year part.
     */
    public String lunes_1_de_enero()
    {
    String ret = dia_de_la_semana();
    ret = ret + " ";
    ret = ret + dia + " ";
    ret = ret + tiempo.nombre_del_mes(mes,true);
    return ret;
    } // lunes_1_de_enero

    /**
     * Full long form, weekday, day, "de" and month, "de" and year, which set() and semana_de_rollo
     * parse back.
     */
    public String rollo() 
    {
    String ret = dia_de_la_semana();
    ret = ret + " ";
    ret = ret + dia + " ";
    ret = ret + tiempo.nombre_del_mes(mes,true) + " de ";
    ret = ret + any;
    return ret;
    }

 /**
  * nombre_del_mes is called without its "de " prefix, so the "de" is added here by hand.
  */
 public String uno_de_enero_de_2017()
    {
    String ret = dia + " de ";
    ret = ret + tiempo.nombre_del_mes(mes,false) + " de ";
    ret = ret + any;
    return ret;
    }

	
    /**
     * Parses the long form the same way set() does and asks Calendar for WEEK_OF_YEAR. Calendar
     * computes that number from the default locale's first-day-of-week and minimal-days settings.
     */
    public static int semana_de_rollo(String rollo)
    {
    int pos_blanc = rollo.indexOf(' ');
    rollo = rollo.substring(pos_blanc+1);
    pos_blanc = rollo.indexOf(' ');
    int dia = Integer.parseInt(rollo.substring(0,pos_blanc));
    rollo = rollo.substring(pos_blanc+1);
    int mes = mes(rollo);
    int len = rollo.length();
    int any = Integer.parseInt(rollo.substring(len-4));

    // Only the date is set; the time fields keep the current clock values, which do not affect the
    // week number.
    Calendar c = Calendar.getInstance();
    c.set(any,mes-1,dia);
    int s = c.get(Calendar.WEEK_OF_YEAR);
    return(s); 

    } // semana_de_rollo

    /**
     * One week is seven days moved through avanza, so month and year carry apply.
     */
    public void avanza_semanas(int s)
    {
    this.avanza(7*s);
	}

    /**
     * Same week numbering as semana_de_rollo, based on the default locale.
     */
    public int semana_del_ano()
    {
    Calendar c = Calendar.getInstance();
    c.set(any,mes-1,dia);
    return c.get(Calendar.WEEK_OF_YEAR);
    }
    
	/**
	 * Each public string overload parses the text with the string constructor and tests the
	 * weekday through the matching private Calendar overload.
	 */
	public static boolean sabado(String dd_mm_aaaa) {
		Calendar c = Calendar.getInstance();
		tiempo i = new tiempo(dd_mm_aaaa);
		c.set(i.any,i.mes-1,i.dia);
		return(sabado(c));
	}
	public static boolean domingo(String dd_mm_aaaa) {
		Calendar c = Calendar.getInstance();
		tiempo i = new tiempo(dd_mm_aaaa);
		c.set(i.any,i.mes-1,i.dia);
		return(domingo(c));
	}
	public static boolean lunes(String dd_mm_aaaa) {
		Calendar c = Calendar.getInstance();
		tiempo i = new tiempo(dd_mm_aaaa);
		c.set(i.any,i.mes-1,i.dia);
		return(lunes(c));
	}
	private static boolean sabado(Calendar c) {
		int dia_de_la_semana = c.get(Calendar.DAY_OF_WEEK);
		if(dia_de_la_semana == Calendar.SATURDAY)
			return true;
		return false;
	}
	private static boolean domingo(Calendar c) {
		int dia_de_la_semana = c.get(Calendar.DAY_OF_WEEK);
		if(dia_de_la_semana == Calendar.SUNDAY)
			return true;
		return false;
	}
	private static boolean lunes(Calendar c) {
		int dia_de_la_semana = c.get(Calendar.DAY_OF_WEEK);
		if(dia_de_la_semana == Calendar.MONDAY)
			return true;
		return false;
	}
	/**
	 * Returns a two-letter code for the weekday of the parsed date, or an empty string.
	 */
	public static String en_que_cae(String dd_mm_aaaa) {
		Calendar dia = Calendar.getInstance();
		tiempo i = new tiempo(dd_mm_aaaa);
		dia.set(i.any,i.mes-1,i.dia);
		return(en_que_cae(dia));
	}
	/**
	 * Codes go Monday first, matching the order of the other weekday tables.
	 */
	private static String en_que_cae(Calendar c) {
		int dia_de_la_semana = c.get(Calendar.DAY_OF_WEEK);
		if(dia_de_la_semana == Calendar.MONDAY)
			return "dl";
		if(dia_de_la_semana == Calendar.TUESDAY)
			return "dm";
		if(dia_de_la_semana == Calendar.WEDNESDAY)
			return "dc";
		if(dia_de_la_semana == Calendar.THURSDAY)
			return "dj";
		if(dia_de_la_semana == Calendar.FRIDAY)
			return "dv";
		if(dia_de_la_semana == Calendar.SATURDAY)
			return "ds";
		if(dia_de_la_semana == Calendar.SUNDAY)
			return "dd";
		return "";
	}
	/**
	 * The stored date makes a round trip through canoniza_fecha and the string constructor before
	 * the weekday test.
	 */
	public boolean sabado()
	{
		String gus = canoniza_fecha();
		return(sabado(gus));
	}
	public boolean domingo()
	{
		String gus = canoniza_fecha();
		return(domingo(gus));
	}
	public boolean es_fin_de_semana()
	{
	return(this.sabado() || this.domingo());
	}
	public boolean lunes()
	{
		String gus = canoniza_fecha();
		return(lunes(gus));
	}
 
    /**
     * Exact, accent-sensitive match on the lowercase names. Monday is 1 through Sunday 7, and -1
     * means no match.
     */
    public static int numero_de_dia_de_la_semana(String dia_de_la_semana) 
    {
    if (dia_de_la_semana.equals("domingo"))
        return 7; 
    if (dia_de_la_semana.equals("lunes"))
        return 1; 
    if (dia_de_la_semana.equals("martes"))
        return 2;
    if (dia_de_la_semana.equals("miércoles"))
        return 3; 
    if (dia_de_la_semana.equals("jueves"))
        return 4; 
    if (dia_de_la_semana.equals("viernes"))
        return 5; 
    if (dia_de_la_semana.equals("sábado"))
        return 6; 
    return -1;
    }

    public int numero_de_dia_de_la_semana() 
    {
    return numero_de_dia_de_la_semana(dia_de_la_semana());
    }

    /**
     * Returns the first month, from 1 upward, whose full name occurs anywhere in the text, so "de
     * marzo de 2024" gives 3. It returns -1 when no name occurs.
     */
    public static int mes(String smes) 
    {
    int i;
    for(i=1;i<=12;i++)
        {
        if(smes.contains(mesos[i]))
            return i;        
        }
    return -1;
    }

    public String nombre_del_mes()
    {
    return nombre_del_mes(this.mes,false);
    }

    /**
     * With amb_relatiu set the name is prefixed with "de ". i must lie between 0 and 12, and 0
     * gives an empty name.
     */
    public static String nombre_del_mes(int i,boolean amb_relatiu) 
    {
    String str = "";
    if(amb_relatiu)
        str = "de ";
    return (str+mesos[i]);
    }

    public int dias_del_mes()
    {
        return dias_del_mes(this.mes,this.any);
    }

    /**
     * Month 2 gets 29 days in leap years; the table covers the rest. A month of 0 returns the -1
     * placeholder.
     */
    public static int dias_del_mes(int m,int a) 
    {
     int d = dias_del_mes[m];
    if(bisiesto(a) && m == 2)
        d = 29;
    return d;
    }

        /**
         * Moves the month forward and carries into the year. The day is then clamped to the new
         * month's length, so day 31 plus one month lands on day 28 or 29 of month 2.
         */
        public void avanza_meses(int mesos) 
    {
    while(mesos>0)
        {
        mesos--;
        this.mes++;
        if(this.mes == 13)
            {        
            this.any++;
            this.mes = 1;    
            }
        }
    // The clamp runs even when mesos is zero or negative, so it also trims an already out-of-range
    // day.
    if(this.dia > dias_del_mes())
        this.dia = dias_del_mes();
    } // avanza_meses

    /**
     * Each step moves the month back one, and month 0 wraps to month 12 of the previous year.
     */
    public void retrocede_meses(int mesos) 
    {
    do 
        {
        mesos--;
        this.mes--;
        if(this.mes == 0)
            {        
            this.any--;
            this.mes = 12;
            }
        }
    while(mesos>0);
    } // retrocede_meses

    public static String numero_de_mes_punto_mes_y_ano()  // 7. julio 2016
    {
    tiempo t = new tiempo();
    String ret = ""+t.mes;
    ret = ret + ". "+mesos[t.mes]+" "+t.any;
    return ret;
    }

    public static int any_actual()
    {
    tiempo t = new tiempo();
    return t.any_actual;
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. So 1900 is not a leap
     * year and 2000 is.
     */
    public static boolean bisiesto(int a) 
    {
    return((a%4 == 0 && a%100 != 0) || a%400 == 0);
    }

    // -- INTEGERS

    public int edat()
    {
        // Whole years from the stored date to the snapshot, reduced by one while the anniversary
        // has not been reached. Born on month 6 day 10 and checked on month 6 day 9, the plain
        // year difference is cut by one.
        int edat = any_actual - any;
        if(this.mes_actual < this.mes)
                {
                return edat-1;
                }
        if(this.mes_actual == this.mes && this.dia_actual < this.dia)
                {
                return edat-1;
                }
	return edat;
    }

    //--- HORES MINUTS

    public static boolean son_iguales(tiempo t1,tiempo t2)
	{
	// True only for the same calendar day and an equal time of day according to
	// intervalo.es_igual.
	if(t1.es_mismo_dia(t2) == false)
		return false;
	return(intervalo.es_igual(t1.hora(),t2.hora()));
	} // son_iguales

    
  public boolean igual(tiempo t)
	{return son_iguales(this,t);}

    /**
     * Inclusive on both ends. The end is a copy of i moved forward by d through anade, so i itself
     * is not modified.
     */
    public static boolean esta_entre(tiempo t,tiempo i,intervalo d)
	{
	tiempo tf = new tiempo(i);
	tf.anade(d);
	return(t.es_mayor_o_igual_que(i) && t.es_menor_o_igual_que(tf));
	}
    public boolean esta_entre(tiempo i,intervalo d)
	{return esta_entre(this,i,d);}


    // UTILS

    public boolean es_pasado()
    {
    // Compares the value with the construction-time snapshot down to the minute. A value in the
    // current minute counts as past, and seconds are ignored.
    if(any < any_actual)
        return true;
    if(any > any_actual)
        return false;
    if(mes < mes_actual)
        return true;
    if(mes > mes_actual)
        return false;
    if(dia < dia_actual)
        return true;
    if(dia > dia_actual)
        return false;
       
    if(hora < hora_actual)
        return true;
    if(hora > hora_actual)
        return false;
    // The less-or-equal test is what makes the current minute count as past.
    if(minut <= minut_actual)
        return true;
    return false;
    } // es_pasado

    /**
     * Date-only, strict comparison: the same day returns false whatever the hours.
     */
    public boolean es_dias_antes_que(tiempo t)
    {
    if(any < t.any)
        return true;
    if(any > t.any)
        return false;
    if(mes < t.mes)
        return true;
    if(mes > t.mes)
        return false;
    if(dia < t.dia)
        return true;
    if(dia > t.dia)
        return false;
    return false; // iguales
    } // es_dias_antes_que | cuando contar dura horas

    /**
     * Strict comparison on date, then hour, then minute. Equal values return false.
     */
    public boolean es_menor_que(tiempo t)
    {
    if(any < t.any)
        return true;
    if(any > t.any)
        return false;
    if(mes < t.mes)
        return true;
    if(mes > t.mes)
        return false;
    if(dia < t.dia)
        return true;
    if(dia > t.dia)
        return false;

    if(hora < t.hora)
        return true;
    if(hora > t.hora)
        return false;
    if(minut < t.minut)
        return true;
    if(minut > t.minut)
        return false;
    return false;
    } // es_menor_que
 
    public boolean es_menor_o_igual_que(tiempo t)
    {
	return(this.es_menor_que(t) || this.igual(t));
    } // es_menor_o_igual_que
 
    /**
     * Defined as the negation of less-or-equal, so it is only consistent while es_menor_que and
     * igual agree on what equal means.
     */
    public boolean es_mayor_que(tiempo t)
	{
	return !this.es_menor_o_igual_que(t);
	} // es_mayor_que
     
       public boolean es_mayor_o_igual_que(tiempo t)
	{
	return (this.es_mayor_que(t)||this.igual(t));
	} // es_mayor_que
     

    /**
     * Date-only, strict comparison against the snapshot.
     */
    public boolean es_dias_antes()
    {
    if(any < any_actual)
        return true;
    if(any > any_actual)
        return false;
    if(mes < mes_actual)
        return true;
    if(mes > mes_actual)
        return false;
    if(dia < dia_actual)
        return true;
    if(dia > dia_actual)
        return false;
    return false;
    } // es_dias_antes

    /**
     * A null argument gives false rather than throwing. Hours are not compared.
     */
    public boolean es_mismo_dia(tiempo t) 
    {
    if(t == null)
        return false;
    if(this.any != t.any)
        return false;
    if(this.mes != t.mes)
        return false;
    if(this.dia != t.dia)
        return false;
    return true;
    } // es_mismo_dia

    /**
     * Both strings go through the string constructor, so unparseable input counts as today.
     */
    public static boolean es_mismo_dia(String s1,String s2) 
    {
    tiempo t1 = new tiempo(s1);	
    tiempo t2 = new tiempo(s2);	
    return(t1.es_mismo_dia(t2));
    } // es_mismo_dia

    // UTILES 
     public boolean es_futuro() 
	{
	// The exact complement of es_pasado, so the current minute is not future.
	return(this.es_pasado() == false);
	} // es_futuro


    /**
     * Packs the date into one sortable number: mes 3 and dia 5 add 305 to any*10000, so integer
     * order follows date order.
     */
    public int fecha_to_integer() 
    {
    return any * 10000 + mes * 100 + dia;
    }

    public String canoniza_timestamp() 
    {
    return this.canoniza_fecha() + " " + this.canoniza_hora();
    }

     /**
      * Empty text gives an empty string. Any other text goes through the string constructor, so
      * every layout set() accepts is converted, and unparseable text yields today in "aaaa-mm-dd".
      */
     public static String app_to_sql(String dd_mm_aaaa)
    {
    if(dd_mm_aaaa.isEmpty())
        return "";
    tiempo t = new tiempo(dd_mm_aaaa);
    String str = t.any+"-";
    if(t.mes < 10) str +="0";
    str = str + t.mes +"-";
    if(t.dia < 10) str +="0";
    str = str + t.dia;
    return str;
    }

    /**
     * Quoted "dd/mm/aaaa" literal, the argument form for the SQL function calls below.
     */
    public String value()
    {
    return "'"+canoniza_fecha()+"'";
    }
    

    /**
     * Empty text gives an empty string, text with a slash is returned unchanged, and anything else
     * is read by fixed positions as "aaaa-mm-dd".
     */
    public static String sql_to_app(String aaaa_mm_dd)
    {
    if(aaaa_mm_dd.isEmpty())
        return "";
    if(aaaa_mm_dd.contains("/"))
       return aaaa_mm_dd;
    tiempo t = new tiempo();
    t.any = Integer.parseInt(aaaa_mm_dd.substring(0,4));
    t.mes = Integer.parseInt(aaaa_mm_dd.substring(5,7));
    t.dia = Integer.parseInt(aaaa_mm_dd.substring(8,10));
    return t.canoniza_fecha();
    } // sql_to_app

/**
 * Unpacks the aaaammdd integer: the last four digits 0305 give mes 3 and dia 5, and the rest is
 * the year.
 */
public static String sql_to_app(int aaaammdd)
	{
    	tiempo t = new tiempo();
    	t.any = aaaammdd/10000;
	aaaammdd = aaaammdd%10000;
    	t.mes = aaaammdd/100;
    	t.dia = aaaammdd%100;
	return t.canoniza_fecha();
	}

 /**
  * The day runs from position 8 to the end of the text, so any trailing characters after the day
  * make parseInt throw.
  */
 public static String sql_to_rollo(String aaaa_mm_dd)
    {
    tiempo t = new tiempo();
    t.any = Integer.parseInt(aaaa_mm_dd.substring(0,4));
    t.mes = Integer.parseInt(aaaa_mm_dd.substring(5,7));
    t.dia = Integer.parseInt(aaaa_mm_dd.substring(8));
    return t.rollo();
    }

 public static String sql_to_lunes_1_de_enero(String aaaa_mm_dd)
    {
    tiempo t = new tiempo();
    t.any = Integer.parseInt(aaaa_mm_dd.substring(0,4));
    t.mes = Integer.parseInt(aaaa_mm_dd.substring(5,7));
    t.dia = Integer.parseInt(aaaa_mm_dd.substring(8));
    return t.lunes_1_de_enero();
    }


   /**
    * Despite the name, the text goes through the general string constructor, so non-SQL layouts
    * are accepted too.
    */
   public static String sql_to_dd_mmm_hh_mm(String aaaa_mm_dd)
      {
      tiempo t = new tiempo(aaaa_mm_dd);
      return(t.dd_mmm_hh_mm());
      }

      public static String to_dd_mmm(String app_o_sql)
      {
      tiempo t = new tiempo(app_o_sql);
      return t.dd_mmm();
      }

   public static String sql_to_dd_mmm(String aaaa_mm_dd)
      {
      return to_dd_mmm(aaaa_mm_dd);
      }

    /**
     * Same packing as fecha_to_integer.
     */
    public static int aaaammdd(tiempo t)
       {
           return t.any*10000 + t.mes*100 + t.dia;
       }

    public int aaaammdd()
	{
	return aaaammdd(this);
	}

   /**
    * Inverse of the aaaammdd packing, producing an unpadded quoted SQL date such as '2024-3-5'.
    */
   public static String hash_to_sql(int hash)
    {
    int any = hash/10000;
    hash = hash%10000;
    int mes = hash/100;
    int dia = hash%100;
    return "'"+any+"-"+mes+"-"+dia+"'";
    }

   public static String hash_to_sql(String hash)
    {
    return hash_to_sql(Integer.parseInt(hash));
    }

    /**
     * Parses a long-form date through the string constructor and packs it like aaaammdd.
     */
    public static int rollo_to_hash(String rollo)
    {
    tiempo t = new tiempo(rollo);
    return t.any*10000 + t.mes*100 + t.dia;
    }


	/**
	 * Abbreviated month followed by the unpadded two-digit year, for example "mar" plus 24 gives
	 * "mar24". mmmaa_to_sql and mmmaa_to_app read this form back.
	 */
	public String mmmaa() {
		return meses_abreviados[mes]+""+any%100;
	}

   public String dd_mmm()
     {
     return dia+" "+meses_abreviados[mes];
     }

   /**
    * The "month year" text is passed to lib_2.primera_mayuscula before being returned.
    */
   public String Enero_2017()
     {
     return lib_2.primera_mayuscula(nombre_del_mes()+" "+any);
     }
  public String lunes_a_las_12_00()
   {
   return(dia_de_la_semana()+" a las "+hora_dos_puntos_minuto());
   } // lunes_a_las_12_00

  /**
   * The text is produced by the SQL function of the same name, called with this object's timestamp
   * literal, and returned as lib_2.select gives it.
   */
  public String lunes_1_a_las_12_00()
   {
   String ql = "lunes_1_a_las_12_00("+value_timestamp()+")";
   String ret = lib_2.select(ql);
   return ret;
   } // lunes_1_a_las_12_00

   public String dd_mmm_hh_mm()
   {
   intervalo i = new intervalo(hora,minut);
   return dd_mmm()+" "+i.hh_mm();
   }

    /**
     * Looks the date up by its "aaaa-mm-dd" key in pagina.feriados(). An empty result means no
     * entry, which es_feriado and es_laborable both test.
     */
    public String feriado()
    {
    String sdia = this.canoniza_fecha_formato_sql();
    return(pagina.feriados().tal_de_qual(sdia));
    }

    public boolean es_feriado()
        {
        return(feriado().isEmpty() == false);
        }

    /**
     * True for a day that has a feriado entry and is neither Saturday nor Sunday.
     */
    public boolean es_feriado_extraordinario()
    {
    if(es_laborable() == true)
        return false;
    if(es_fin_de_semana())
        return false;
    return true;
    }

    public boolean es_laborable()
        {
        return(feriado().isEmpty() == true);
        }


    /**
     * Moves at least one day, then keeps moving while the day has a feriado entry.
     */
    public void siguiente_laborable()
    {
    avanza(1);
    while(es_feriado())
        avanza(1);
    } // siguiente_laborable()

    /**
     * Moves at least one day, then skips only days that are extraordinary holidays, so a weekend
     * day without such an entry stops the loop.
     */
    public void siguiente_laborable_o_finde()
    {
    avanza(1);
    while(es_feriado_extraordinario())
        avanza(1);
    } // siguiente_laborable_o_finde()

 /**
  * Works on a copy so that the caller's object is not moved.
  */
 public static tiempo siguiente_laborable(tiempo avui)
     {
     tiempo t = new tiempo(avui);
     t.siguiente_laborable();
     return t;
     }

    /**
     * A single day is handled locally. Any other count, including zero or negative, is passed to
     * the SQL function avanza_laborables, and the date it returns is parsed back with set().
     */
    public void avanza_laborables(long dias)
    {
    if(dias == 1)
        {
        siguiente_laborable();
        return;
        }
    // se lo toco entero
    String ql = "avanza_laborables("+this.value()+","+dias+");";
    // The returned date must be in a layout set() understands; otherwise the fields are left
    // unchanged.
    String tf = lib_2.select(ql);
    this.set(tf);
    } // avanza_laborables


  /**
   * Returns the rows of the SQL function for the two dates, passed as value_dia literals, and the
   * quoted weekday text.
   */
  public static Pagina dias_laborables_entre(tiempo d0,
                                             tiempo d1,
                                             String dia_semana)
      {
      String sql = "select * from dias_laborables_entre("+
              d0.value_dia() + "," +
              d1.value_dia()  + "," +
              lib_2.value(dia_semana) + ")";
      Pagina p = query.sql_query(sql);
      return p;
      }

  public static Pagina dias_laborables_entre_marcando_examenes(tiempo d0,
                                             tiempo d1,
                                             String dia_semana)
      {
      String sql = "select * from " +
                   "dias_laborables_entre_marcando_examenes("+
              d0.value_dia() + "," +
              d1.value_dia()  + "," +
              lib_2.value(dia_semana) + ")";
      Pagina p = query.sql_query(sql);
      return p;
      }



 /**
  * The count comes back as text from the SQL function and is parsed. Non-numeric text throws
  * NumberFormatException.
  */
 public int quants_dies_laborables_desde(tiempo temps_anterior)
      {
      String ql = "cuantos_dias_laborables_entre("
                                 + temps_anterior.value()+","+
                                   this.value() + ")";
      String squants = lib_2.select(ql);
      return Integer.parseInt(squants);
      } // quants_dies_laborables_desde

    /**
     * Steps back exactly one day. Moving back from day 1 of month 1 lands on 31 December of the
     * previous year.
     */
    public void ponte_antes()
	{
	this.dia--;
        if(this.dia > 0)
        	return;
	this.mes--;
        if(this.mes > 0)
        	{
	    	this.dia = this.dias_del_mes(mes,any);
        	return;
		}
	// hemos cambiado de año
	this.dia = 31;
	// Reached only when the month fell to 0, that is, when the step crossed into the previous
	// year.
	this.mes = 12;
	this.any--;
	}

    /**
     * Monday is 1, so stepping back d-1 days lands on Monday: Thursday (4) takes three steps and
     * Sunday (7) takes six. An unknown name gives -1 and no steps.
     */
    public void ponte_en_inicio_de_semana()
          {
	  int d = this.numero_de_dia_de_la_semana(this.dia_de_la_semana());
	  for(int i=d-1;i>0;i--)
		this.ponte_antes();
	  }
    
    /**
     * Steps forward exactly one day, rolling into day 1 of the next month or of the next year.
     */
    public void ponte_despues()
	{
	this.dia++;
        if(this.dia <= this.dias_del_mes(mes,any))
        	return;
	this.dia = 1;
	this.mes++;
        if(this.mes <= 12)
        	return;
	// hemos cambiado de año 
	this.dia = 1;
	this.mes = 1;
	this.any++;
	}

    /**
     * Takes 6-d steps, so from Monday (1) the loop makes five steps and stops on Saturday. From
     * Saturday or Sunday it makes no steps.
     */
    public void ponte_en_final_de_semana()
	{
	int d = this.numero_de_dia_de_la_semana(this.dia_de_la_semana());
	for(int i=d+1;i<7;i++) 
		this.ponte_despues();
	}


 /**
  * Searches the 1-based name table and returns the abbreviation at index i-1, since
  * dias_abreviados is zero-based. It returns an empty string when the name is not found.
  */
 public static String dia_abreviado(String dia_de_la_semana)
     {
     for(int i=0;i<tiempo.dias_de_la_semana.length;i++)
       {
       if(dia_de_la_semana.equals(tiempo.dias_de_la_semana[i]))
           return tiempo.dias_abreviados[i-1];
       } // for
     return "";
     } // quin_dia 

 /**
  * Abbreviations and letters share positions, so "Mié" at index 2 maps to "X".
  */
 static String dia_LMXJV_de_abreviado(String dia_abreviado)
     {
     for(int i=0;i<tiempo.dias_abreviados.length;i++)
       {
       if(dia_abreviado.equals(tiempo.dias_abreviados[i]))
           return tiempo.dias_LMXJV[i];
       } // for
     return "";
     } // quin_dia 

 
 /**
  * Reads column 0 of the first six rows returned for the two dates into an array. The result must
  * have at least six numeric rows.
  */
 public static int [] histograma_dias_en_periodo(tiempo ti,tiempo tf)
     {
     String sql = "select histograma_dias_laborables_entre(";
     sql = sql +  ti.value() + ",";
     sql = sql +  tf.value() + ");"; 
     Pagina p = query.sql_query(sql);
     int [] q = new int[6];
     for(int i=0;i<6;i++)
         q[i] = Integer.parseInt(p.dom(i,0));
     return q;
     }

   public static String dia_de_la_semana(String dd_mm_aaaa)
      {
      tiempo t = new tiempo(dd_mm_aaaa);
      return t.dia_de_la_semana();
      } // dia_de_la_semana 

 /**
  * Date subtraction in SQL yields a day count, here t minus this, so the result is negative when t
  * is earlier.
  */
 public int dias_que_faltan_hasta(tiempo t)
      {
      String sql = lib_2.select("date("+t.value()+") - "+
                           "date("+this.value()+");");
      int dias = Integer.parseInt(sql);
      return dias;
      } // dias_que_faltan_hasta 


	/**
	 * Uses the date of argument t, not this object. date_trunc('week', ...) rounds down to Monday,
	 * and the returned text is parsed by the string constructor.
	 */
	public tiempo primer_dia_de_la_semana(tiempo t) {
		String str = lib_2.select("date_trunc('week',"+t.value_timestamp()+")");
		return(new tiempo(str));
	} 
 public static String del_al_rollo(String inici,String fi)
      {
      tiempo ti = new tiempo(inici);
      tiempo tf = new tiempo(fi);
      return del_al_rollo(ti,tf);
      } // del_al_rollo

 public static String del_al_rollo(tiempo ti,tiempo tf)
	{
	return(del_al_rollo(ti,tf,false));
	}



 public static String passa_a_multilinia_si_cal(String rollo_del,String rollo_al, boolean multilinia)
      {
	String ret = "del " + rollo_del + " ";
	if(multilinia)
	    ret+="\n";
        ret = ret+ "al "+ rollo_al;
	return ret;
	}
     
 /**
  * Writes a range of long-form dates, dropping parts the two ends share. Different years keep both
  * in full. The same year drops the start's " de aaaa". The same month also drops the start's
  * month. The same day gives a single "el dia" phrase.
  */
 public static String del_al_rollo(tiempo ti,tiempo tf, boolean multilinia)
     {
     String rollo_del = ti.rollo();
     rollo_del = rollo_del.trim();
     String rollo_al = tf.rollo();
     rollo_al = rollo_al.trim();
     
     // Crossing a year boundary needs both full dates.
     if(ti.any != tf.any)
        return passa_a_multilinia_si_cal(rollo_del,rollo_al,multilinia);

     // Cuts the last eight characters, which in rollo() output are " de " followed by the
     // four-digit year.
     int len = rollo_del.length();
     rollo_del = rollo_del.substring(0,len-8); // quito " de aaaa"

     if(ti.mes != tf.mes)
        return passa_a_multilinia_si_cal(rollo_del,rollo_al,multilinia);

     // Starts just after the first space, at the day number, and walks past its digits so the cut
     // keeps only weekday and day: the start becomes, for example, "<weekday> 3".
     int pos_segon_blanc = rollo_del.indexOf(' ')+1;
     while(lib_2.digit(rollo_del.charAt(pos_segon_blanc)))
        pos_segon_blanc++;
     rollo_del = rollo_del.substring(0,pos_segon_blanc);


     // A different day in the same month gives "del <weekday> 3 al" followed by the full end date.
     if(ti.dia != tf.dia)
        {
        return passa_a_multilinia_si_cal(rollo_del,rollo_al,multilinia);
        }
     
     // Only reached when both ends fall on the same date.
     return "el dia "+ti.rollo();

     } // del_al_rollo de un rollo a otro rollo

 /**
  * Both dates are parsed with the string constructor and shown unpadded with two-digit years.
  */
 public static String del_d_m_aa_al_d_m_aa(String inici,String fi)
    {
    tiempo ti = new tiempo(inici);
    tiempo tf = new tiempo(fi);
    String del = "del ";
    String al = " al ";
    String data_inici = ti.d_m_aa();
    String data_fi = tf.d_m_aa();
    return del+data_inici+al+data_fi;
    }

   

 /**
  * SQL timestamp literal built from canoniza_fecha and a zero-padded hour and minute with real
  * zero digits, unlike canoniza_hora. Seconds are fixed at 00.
  */
 public String value_timestamp()
      {
      String ha;
      if(this.hora == 0)
        ha = "00";
      else if(this.hora < 10)
        ha = "0"+this.hora;
      else
        ha = ""+this.hora;
      String ma;
      if(this.minut == 0)
        ma = "00";
      else if(this.minut < 10)
        ma = "0"+this.minut;
      else
        ma = ""+this.minut;
      // For hour 9 and minute 5 the time part reads "09:05:00".
      String str = "timestamp '"+this.canoniza_fecha() + " "+ ha+":"+ma+":00'";
      return str;
      }
    
/**
 * A null object becomes the SQL keyword null, ready to be placed straight into a query string.
 */
public static String value_timestamp(tiempo t)
        {
	if(t==null)
		return "null";
        return t.value_timestamp();
        }

    
public static String value_dia(tiempo t)
        {
	if(t==null)
		return "null";
        return t.value_dia();
        }

   /**
    * Wraps the time text returned for the call in a timestamp literal.
    */
   public static String current_timestamp_value()
         {
         String str = lib_2.select("ts_current_timestamp();");
         return "timestamp '"+str+"'";
         }

 /**
  * Reads the day from positions 8-10 of an "aaaa-mm-dd" text.
  */
 public static int dia_d_sql(String tsql)
    	{
        int d = Integer.parseInt(tsql.substring(8,10));
	return d;
	}


    /**
     * The text before the first space is parsed as the date. Hour and minute are read from the two
     * characters on each side of the first colon. Text without a space makes substring throw.
     */
    public static tiempo tiempo_de_timestamp(String timestamp)
      {
      int pos_blanc = timestamp.indexOf(' ');
      String aaaa_mm_dd = timestamp.substring(0,pos_blanc);
      tiempo t = new tiempo(aaaa_mm_dd);
      // Expects a two-digit hour right before the colon, as in "aaaa-mm-dd hh:mm".
      int pos_ini = timestamp.indexOf(':')-2;
      int pos_fi = timestamp.indexOf(':');
      t.hora = Integer.parseInt(timestamp.substring(pos_ini,pos_fi));
      t.minut = Integer.parseInt(timestamp.substring(pos_fi+1,pos_fi+3));
      return t;
      }

    /**
     * Minutes are normalized first, carrying whole hours into hora, and then the hours are added,
     * carrying whole days through avanza or retrocede. For 23:50 plus 20 minutes, minut reaches
     * 70, becoming hora 24 and minut 10; the hour loop then moves one day forward and leaves hora
     * 0.
     */
    public void anade(intervalo i)
      {
      this.minut+=i.minutos;
      while(this.minut > 59)
            {
            this.hora++;
            this.minut-=60;
            }

      while(this.minut < 0)
            {
            this.hora--;
            this.minut+=60;
            }

      // Negative intervalo parts are handled by the two borrowing loops, so the result stays
      // within 0..23 and 0..59.
      this.hora+=i.horas;
      while(this.hora > 23)
            {
            this.avanza(1);
            this.hora-=24;
            }

      while(this.hora < 0)
            {
            this.retrocede(1);
            this.hora+=24;
            }

      
      } // anade intervalo

    /**
     * Turns the colon form into the table's dot form. 10:00 gives "1o:oo" and then "1o.oo", and
     * 8:30 gives "8.3o", so quarter-hours match entries of horas.
     */
    public String hora_punto_oo() 
       {
       String str = this.hora_dos_puntos_minuto();
       str = str.replace(":",".");
       str = str.replace("0","o");
       return str;
       }
     
    /**
     * The hour is unpadded, the minute is padded to two digits, and every zero becomes o: 8:05
     * gives "8:o5".
     */
    public String hora_dos_puntos_minuto()
        {
        String str = ""+this.hora;
        str = str + ":";
        if(this.minut < 10)
        	str += "0"+this.minut;
        else 
        	str += this.minut;
        str = str.replace("0","o");
        return str;
        }

    
    /**
     * Compares this date with the date one day after the current clock.
     */
    public boolean manana()
	{
	tiempo t = new tiempo();
	t.avanza(1);
	return t.es_mismo_dia(this);
	} // mania

    /**
     * Uses the snapshot of a fresh object, so it is true only during second 0 of minute 0 or
     * minute 30.
     */
    public static boolean media_hora_en_punto()
	{
    	tiempo t = new tiempo();
	return (t.minut_actual%30==0 && t.segon_actual==0);
	} // mania

    public static String current_timestamp()
        {
        return lib_2.select("now()");
        }

    /**
     * Compact debugging form of the five value fields, unpadded, for example "_aaaa_3_5_9h_30m".
     */
    @Override
    public String toString()
        {
        String aaaa_mm_dd_hh_mm = "_";
        aaaa_mm_dd_hh_mm += this.any + "_";
        aaaa_mm_dd_hh_mm += this.mes + "_";
        aaaa_mm_dd_hh_mm += this.dia + "_";
        aaaa_mm_dd_hh_mm += this.hora + "h_";
        aaaa_mm_dd_hh_mm += this.minut+"m";
        return aaaa_mm_dd_hh_mm;
        }

    /**
     * Inclusive, date-only range test. A null bound leaves that side open.
     */
    public boolean entre(tiempo a,tiempo b)
    {
    if(a != null && this.es_dias_antes_que(a))
        return false;
    if(b != null && b.es_dias_antes_que(this))
        return false;
    return true;
    }
    
    /**
     * Pulls the date into [a, b] by copying the bound it crossed. copia keeps hora and minut, so
     * only the date changes.
     */
    public void clipa(tiempo a,tiempo b)
	{
	if(a != null && this.es_dias_antes_que(a))
	  this.copia(a);
	if(b != null && b.es_dias_antes_que(this))
	  this.copia(b);
	} // clipa

    /**
     * Each replace acts on every occurrence anywhere in the text, not just on whole words, and it
     * also turns " y " into " and ".
     */
    public static String traduce_dias_abreviados_al_ingles(String str)
       {
       str = str.replace("Lun","Mon");
       str = str.replace("Mar","Tue");
       str = str.replace("Mie","Wed");
       str = str.replace("Jue","Thu");
       str = str.replace("Vie","Fri");
       str = str.replace("Sab","Sat");
       str = str.replace("Dom","Sun");
       str = str.replace(" y "," and ");
       return str;
       } //   traduce_dias_abreviados_al_ingles

 public static int cuantos_dias_laborables_entre(String dd_mm_aaaa_inicial,
                                                 String dd_mm_aaaa_final)
      {
      tiempo ti = new tiempo(dd_mm_aaaa_inicial);
      tiempo tf = new tiempo(dd_mm_aaaa_final);
      String ql = "cuantos_dias_laborables_entre("+
                   ti.value_dia()+","+
                   tf.value_dia()+");";
      String sdies = lib_2.select(ql);
      int dias = Integer.parseInt(sdies);
      return dias;
      } // cuantos_dias_laborables_entre()


// MESOS ABREVIATS MMMAA

 public static String mes_actual_abreviado() 
        {
	// Abbreviation of the current month, taken from a fresh snapshot.
	tiempo t = new tiempo();
	return(meses_abreviados[t.mes_actual]);
	} // mes_actual_abreviado

 /**
  * Case-insensitive: both sides are upper-cased before comparing. It returns the 1-based month, 0
  * for an empty string that matches the blank slot, and -1 otherwise.
  */
 public static int indice_del_mes_abreviado(String str) 
    {

    String param = str.toUpperCase();
    for(int i=0;i<tiempo.meses_abreviados.length;i++)
        {   
        String tabla = tiempo.meses_abreviados[i].toUpperCase(); 
        if(param.equals(tabla))
            return i;
        }
    
    return -1;
    }

    public static boolean es_mes_abreviado(String str)
	{
	return(tiempo.indice_del_mes_abreviado(str.toLowerCase()) != -1);
	}

    public static String ano() 
	{
	tiempo t = new tiempo();
        return Integer.toString(t.any_actual%100);
	} // ano

   /**
    * The first three characters name the month and the rest is a two-digit year placed after "20":
    * "mar24" gives "2024-03-01".
    */
   public static String mmmaa_to_sql(String mmmaa)
    {
    String ret = "20"+mmmaa.substring(3)+"-"; 
    int m = indice_del_mes_abreviado(mmmaa.substring(0,3));
    if(m < 10)
        ret +="0";
    ret = ret + m + "-01";
    return ret;
    }

    /**
     * Same reading as mmmaa_to_sql, in slash layout: "mar24" gives "01/03/2024".
     */
    public static String mmmaa_to_app(String mmmaa)
    {
    String ret = "01/"; 
    int m = indice_del_mes_abreviado(mmmaa.substring(0,3));
    if(m < 10)
        ret +="0";
    ret = ret + m + "/20" + mmmaa.substring(3);
    return ret;
    }

    /**
     * The argument goes through the general string constructor and the result is in the mmmaa
     * form, for example "mar24".
     */
    public static String sql_to_mmmaa(String dd_mm_aaaa)
    {
    tiempo t = new tiempo(dd_mm_aaaa);
    String ret = tiempo.meses_abreviados[t.mes]+
                 t.any%100;
    return ret;
    }

    /**
     * Names the start and end months, adding the start year only when the years differ, as in
     * "diciembre 2023 - enero 2024" versus "marzo - abril 2024".
     */
    public static String mes1_mes2_any(tiempo ti,tiempo tf)
       {
       String ret = tiempo.mesos[ti.mes];
       ret += " ";
       if(ti.any != tf.any)
            {
            ret += ti.any + " ";
            }
       ret += "- ";
       ret += tiempo.mesos[tf.mes] + " ";
       ret += tf.any;
       return ret;
       } // mes1_mes2_any
     
    /**
     * Exact, case- and accent-sensitive match against dias_abreviados.
     */
    public static boolean es_dia_abreviado(String str)
	{
	for(String s:dias_abreviados)
		if(s.equals(str))
			return true;
	return false;
        } // es_dia_abreviado

 
 /**
  * Sets date, hour and minute on a Calendar taken at the current moment, so its seconds and
  * milliseconds remain those of the clock.
  */
 public static long milisegons(tiempo t)
    {
    Date date = new Date();
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.DAY_OF_MONTH, t.dia); // To set the date of a month
    cal.set(Calendar.MONTH, t.mes - 1); // To set the month
    cal.set(Calendar.YEAR, t.any); // To set the year
    cal.set(Calendar.HOUR_OF_DAY, t.hora); // To set the hour
    cal.set(Calendar.MINUTE, t.minut); // To set the minutes
    return cal.getTimeInMillis();
    }

/**
 * Zero-padded "hh:mm": 9 and 5 give "09:05".
 */
public static String time(int hour,int min)
	{
	String ret = "";
	if(hour < 10) ret += "0";
	ret += Integer.toString(hour);
	ret += ":";
	if(min < 10) ret += "0";
	ret += Integer.toString(min);
	return ret;
	}

/**
 * m is expected zero-based, as Calendar.MONTH gives it, hence the +1. The year is cut to two
 * digits without padding.
 */
public static String date(int y,int m,int d)
	{
	return(d +"/"+ (m+1) +"/"+ y%100);
	}

public static long getTimeInMillis()
	{
	Date d = new Date();
	Calendar cal = Calendar.getInstance();
	cal.setTime(d);
	return(cal.getTimeInMillis());
	}

public static String getDateString()
	{
	Date d = new Date();
	Calendar cal = Calendar.getInstance();
	cal.setTime(d);
	int year = cal.get(Calendar.YEAR);
	int month = cal.get(Calendar.MONTH);
	int day = cal.get(Calendar.DAY_OF_MONTH);
	return(tiempo.date(year,month,day));
	}

public static String getTimeString()
	{
	Calendar cal = Calendar.getInstance();
	int hour = cal.get(Calendar.HOUR_OF_DAY);
	int min = cal.get(Calendar.MINUTE);
	return(time(hour,min));
	}

public static String getTimeStampString()
	{
	return(" "+getDateString()+
               " "+getTimeString());
	}

/**
 * Reads "d/m/aaaa". Only the date is set on a current Calendar, so the time of day comes from the
 * clock.
 */
public static long stringToMilliseconds(String date)
	{
	String [] parts = date.split("/");
	int year = Integer.parseInt(parts[2]);
	int month = Integer.parseInt(parts[1]);
	int day = Integer.parseInt(parts[0]);

	Calendar cal = Calendar.getInstance();
	cal.set(year,month-1,day);
	return(cal.getTimeInMillis());
	}

public static String millisecondsToTimestampString(long milliseconds)
	{
	Date d = new Date(milliseconds);
	Calendar cal = Calendar.getInstance();
	cal.setTime(d);
	int year = cal.get(Calendar.YEAR);
	int month = cal.get(Calendar.MONTH);
	int day = cal.get(Calendar.DAY_OF_MONTH);
	int hour = cal.get(Calendar.HOUR_OF_DAY);
	int min = cal.get(Calendar.MINUTE);
	return(day+"/"+ (month+1) +"/"+ year%100+" "+time(hour,min));
	}


/**
 * Buckets the elapsed milliseconds by upper limits: under 5 s, 1 min, 2 min, 10 min, 30 min, 1 h
 * and 2 h. A negative difference falls in the first bucket.
 */
public static String categoritzaDiferenciaDeTemps(long fi,long inicial)
	{
	long interval = fi-inicial;
	if(interval < 5000)
		return("ahora mismo");
	if(interval < 60*1000)
		return("ahora");
	if(interval < 2*60*1000)
		return("hace un minuto");
	if(interval < 10*60*1000)
		return("hace algunos minutos");
	if(interval <30*60*1000)
		return("hace más de diez minutos");
	if(interval < 60*60*1000)
		return("hace más de media hora");
	if(interval < 2*60*60*1000)
		return("hace más de una hora");
	return("hace horas");
	} // categoritzaDiferenciaDeTemps

public static tiempo hoy()
   { return new tiempo(); } // hoy

public static int hoy_en_aaaammdd()
   {
   return aaaammdd(hoy());
   } // hoy_en_aaaammdd

/**
 * A null campus or the default campus uses the configured opening time. Any other campus is looked
 * up in the campus table, and the time found is turned into a horas index.
 */
public static int index_hora_apertura_campus(String campus)
   { 
   String hi = cfg.default_hora_apertura_campus;
   if(campus != null)
     if(campus.equals(cfg.default_campus) == false)
       {
       // The time read from the row goes through index_de_l_hora, so it must be one of the
       // quarter-hour times that function can find.
       Pagina pp = query.sql_query("select hora_apertura,hora_cierre from campus where nombre = "+lib_2.value(campus));
       hi = pp.valor("hora_apertura");
       }
   return tiempo.index_de_l_hora(hi);
   } // index_hora_apertura_campus

public static int index_hora_apertura_campus()
   {
   return index_hora_apertura_campus(cfg.default_campus);
   }

/**
 * Only a null campus uses the configured closing time; any named campus, including the default, is
 * looked up in the table.
 */
public static int index_hora_cierre_campus(String campus)
   { 
   String hf = cfg.default_hora_cierre_campus;
   if(campus != null)
       {
       Pagina pp = query.sql_query("select hora_apertura,hora_cierre from campus where nombre = "+lib_2.value(campus));
       hf = pp.valor("hora_cierre");
       }
   return tiempo.index_de_l_hora(hf);
   } // index_hora_cierre_campus

/**
 * Column titles for a grid of the campus's open hours: an empty corner cell, followed by the
 * labels from the opening slot up to the slot before closing.
 */
public static String[] horas_del_campus(String campus)
   { 

   int ioe = index_hora_apertura_campus(campus);
   int ite = index_hora_cierre_campus(campus);
   // With opening index 32 ("8.oo") and closing index 84, cols is 53, and tits[1] through tits[52]
   // take horas[32] through horas[83] ("2o.45").
   int cols = 1+(ite-ioe);
   String [] tits = new String[cols];
   tits[0] = "";
   for(int i=1;i<cols;i++)
             tits[i] = tiempo.horas[ioe-1+i];
   return tits;
   } // horas_del_campus

public static String[] horas_del_campus()
   {
   return horas_del_campus(cfg.default_campus);
   } // horas_del_campus

/**
 * Builds an intervalo from now and publicada and compares it with the intervalo parsed from
 * "05:00".
 */
public static boolean hace_mas_de_cinco_minutos(tiempo publicada)
    {
    intervalo i = new intervalo(new tiempo(),publicada);
    return i.es_mayor_que(new intervalo("05:00"));
    }// hace_mas_de_cinco_minutos(tiempo publicada)
     
/**
 * Date-only comparison: a later-dated b is returned, and a same-day tie returns a.
 */
public static tiempo max(tiempo a,tiempo b)
    {
    if(a.es_dias_antes_que(b))
	return b;
    return a;
    }

/**
 * The minutes are added through intervalo.suma. Only hora and minut are read back from the sum;
 * dia, mes and any are left as they are.
 */
public void avanza_minutos(int i)
    {
    intervalo h = this.hora();
    h.suma(new intervalo(0,i));
    this.hora = h.horas;
    this.minut = h.minutos;
    } // avanza_minutos

/**
 * The date text returned for the SQL function is parsed by the string constructor, so an
 * unparseable result yields today.
 */
public static tiempo inicio_cursos()
   {
   String s = lib_2.select("inicio_cursos()");
   return new tiempo(s);
   }

public static tiempo fin_cursos()
   {
   String s = lib_2.select("fin_cursos()");
   return new tiempo(s);
   } // fin_cursos
     
} // klasse tiempo
