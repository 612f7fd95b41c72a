/*
 * Holds a fingerprint template with its views so the SDK can use it as an Fmd, and stores it in or
 * loads it from the biometrics tables for the current database user. One constructor copies an SDK
 * template. The other reads the row for one finger (dit) and then its view rows through vistes.
 * alta inserts the template row and then one row per view. Byte arrays are kept in the database as
 * comma-separated decimal text.
 */
package lannolia.administrador.fingerprints;

import com.digitalpersona.uareu.Fmd;

import lannolia.app.curusr;
import lannolia.sql.query;
import lannolia.sql.update;

import java.util.Arrays;

import lib.Pagina;
import lib.lib_2;

public class fingerprint implements Fmd
{
int dit;
int cbeffid;
int capture_equipment_compliance;
int capture_equipment_id;
int width;
int height;
int resolution;
Fmd.Format format;
int view_count;
fingerview[] views;
byte[] data;

/**
 * Accepts both Arrays.toString output and byte_array_to_string output, e.g. "[12, -3, 7]" gives
 * {12,-3,7}. Each item must fit a signed byte, and an empty string or "[]" makes parseByte throw
 * NumberFormatException.
 */
public static byte[] string_to_byte_array(String s)
{
	s=s.replace("[", "");
	s=s.replace("]", "");
	String[] sdata=s.split(",");
	int len=sdata.length;
	byte[] d=new byte[len];
	for(int i=0;i<len;i++)
	{
		String byt=sdata[i];
		byt=byt.trim();
		d[i]=Byte.parseByte(byt);
	}
	return d;}

/**
 * Writes signed decimals joined by commas, with no brackets or spaces, e.g. {12,-3,7} gives
 * "12,-3,7"; an empty array gives an empty string.
 */
public static String byte_array_to_string(byte[] b)
{
	String s="";
	int len=b.length;
	for(int i=0;i<len;i++)
	{
		s+=b[i];
		if(i<len-1) s+=",";
	}
	return s;
}

/**
 * The data is copied into a new array, and every source view is wrapped in a fingerview tagged
 * with the same finger number.
 */
public fingerprint(int d,Fmd src)
{
	dit=d;
	cbeffid=src.getCbeffId();
	capture_equipment_compliance=src.getCaptureEquipmentCompliance();
	capture_equipment_id=src.getCaptureEquipmentId();
	width=src.getWidth();
	height=src.getHeight();
	format=src.getFormat();
	resolution=src.getResolution();
	int len=src.getData().length;
	data=new byte[len];
	System.arraycopy(src.getData(),0,data,0,len);
	view_count=src.getViewCnt();
	views=new fingerview[view_count];
	for(int i=0;i<view_count;i++) views[i]=new fingerview(dit,src.getViews()[i]);
}

/**
 * Inverse of string_de_format; any unknown name gives null.
 */
Fmd.Format format_de_string(String f)
{
	switch(f)
	{
		case "ANSI_378_2004" : return Fmd.Format.ANSI_378_2004;
		case "ISO_19794_2_2005" : return Fmd.Format.ISO_19794_2_2005;
		case "DP_PRE_REG_FEATURES" : return Fmd.Format.DP_PRE_REG_FEATURES;
		case "DP_REG_FEATURES" : return Fmd.Format.DP_REG_FEATURES;
		case "DP_VER_FEATURES" : return Fmd.Format.DP_VER_FEATURES;
		default : return null;
	}
}

void vistes()
{
	// Rows are ordered by view_number because fingerview uses each row's index as its view number.
	String sql="select * from biometrics.fingerview where usuari = current_user and dit = "+dit+" order by view_number";
	Pagina p=query.sql_query(sql);
	if(lib_2.es_valida(p)==false) return;
	view_count=p.n;
	views=new fingerview[p.n];
	for(int i=0;i<p.n;i++) views[i]=new fingerview(dit,i,p);
}

public fingerprint(int d)
{
	dit=d;
	String sql="select * from biometrics.fingerprint where usuari = current_user and dit = "+d;
	Pagina p=query.sql_query(sql);
	// If the query gives no valid page, every field except dit keeps its default value (zero or
	// null).
	if(lib_2.es_valida(p)==false) return;
	cbeffid=p.ivalor("cbeffid");
	capture_equipment_compliance=p.ivalor("capture_equipment_compliance");
	capture_equipment_id=p.ivalor("capture_equipment_id");
	width=p.ivalor("width");
	height=p.ivalor("height");
	resolution=p.ivalor("resolution");
	format=format_de_string(p.valor("format"));
	resolution=p.ivalor("resolution");
	vistes();
	data=string_to_byte_array(p.valor("data"));
}

String string_de_format(Fmd.Format f)
{
	if(f==Fmd.Format.ANSI_378_2004) return "ANSI_378_2004";
	if(f==Fmd.Format.ISO_19794_2_2005) return "ISO_19794_2_2005";
	if(f==Fmd.Format.DP_PRE_REG_FEATURES) return "DP_PRE_REG_FEATURES";
	if(f==Fmd.Format.DP_REG_FEATURES) return "DP_REG_FEATURES";
	if(f==Fmd.Format.DP_VER_FEATURES) return "DP_VER_FEATURES";
	return null;
}

String values()
{
	// Builds the VALUES list in column order: user, finger, the header integers, the format name
	// and the data text. The insert relies on this order matching the table's columns.
	String str=
	lib_2.value(curusr.usuario)+","+
	dit+","+
	cbeffid+","+
	capture_equipment_compliance+","+
	capture_equipment_id+","+
	width+","+
	height+","+
	resolution+","+
	lib_2.value(string_de_format(format))+","+
	lib_2.value(byte_array_to_string(data));
	return str;
}

public void alta()
{
	// The template row is inserted before its view rows.
	String sql="insert into biometrics.fingerprint values("+values()+")";
	update.sql_update(sql);
	for(fingerview view:views) view.alta();
}

@Override
public int getCbeffId()
{
	return cbeffid;
}

@Override
public int getCaptureEquipmentCompliance()
{
	return capture_equipment_compliance;
}

@Override
public int getCaptureEquipmentId()
{
	return capture_equipment_id;
}

@Override
public int getWidth()
{
	return width;
}

@Override
public int getHeight()
{
	return height;
}

@Override
public int getResolution()
{
	return resolution;
}

@Override
public int getViewCnt()
{
	return view_count;
}

@Override
public Fmd.Format getFormat()
{
	return format;
}

@Override
public Fmd.Fmv[] getViews()
{
	return views;
}

@Override
public byte[] getData()
{
	return data;
}

/**
 * Views are joined with '$', while toString separates its fields with '|', so the two separators
 * stay distinct.
 */
String views_to_string()
{
	String str="";
	for(int i=0;i<view_count;i++)
	{
		fingerview fv=new fingerview(dit,views[i]);
		str+=fv.toString();
		if(i<view_count-1) str+="$";
	}
	return str;
}

@Override
public String toString()
{
	return cbeffid+"|"+capture_equipment_compliance+"|"+capture_equipment_id+"|"+width+"|"+height+"|"+format+"|"+resolution+"|"+view_count+"|"+views_to_string()+"|"+Arrays.toString(data);
}}
