/*
 * Holds one view of a fingerprint template so it can serve as an Fmd.Fmv. It is built either from
 * an SDK view or from one row of biometrics.fingerview, and it can insert itself into that table
 * for the current user.
 */
package lannolia.administrador.fingerprints;

import com.digitalpersona.uareu.Fmd;

import lannolia.app.curusr;
import lannolia.sql.update;

import java.util.Arrays;

import lib.Pagina;
import lib.lib_2;

public class fingerview implements Fmd.Fmv
{
int dit;
int finger_position;
int view_number;
int impression_type;
int quality;
int minutia_count;
byte[] data;
byte[] ext_block_data;

fingerview()	{}

public fingerview(int d,Fmd.Fmv src)
{
	dit=d;
	finger_position=src.getFingerPosition();
	view_number=src.getViewNumber();
	impression_type=src.getImpressionType();
	quality=src.getQuality();
	minutia_count=src.getMinutiaCnt();
	data=src.getData();
	ext_block_data=src.getExtBlockData();
}

/**
 * Reads row i of a page ordered by view_number, so i becomes the view number. The ext block data
 * is set only when its column text is valid; otherwise it stays null.
 */
public fingerview(int d,int i,Pagina p)
{
	dit=d;
	view_number=i;
	finger_position=p.ivalor(i,"finger_position");
	impression_type=p.ivalor(i,"impression_type");
	quality=p.ivalor(i,"quality");
	minutia_count=p.ivalor(i,"minutia_count");
	data=fingerprint.string_to_byte_array(p.valor(i,"data"));
	String ebd=p.valor(i,"ext_bolck_data");
	if(lib_2.es_valid(ebd)) ext_block_data=fingerprint.string_to_byte_array(ebd);
}

String values()
{
	String str=
	lib_2.value(curusr.usuario)+","+
	dit+","+
	view_number+","+
	finger_position+","+
	impression_type+","+
	quality+","+
	minutia_count+","+
	lib_2.value(fingerprint.byte_array_to_string(data));
	// The extended block value is appended only when it is present, so a view without one sends
	// one value fewer to the insert.
	if(ext_block_data!=null) str+=","+lib_2.value(fingerprint.byte_array_to_string(ext_block_data));
	return str;
}

public void alta()
{
	String sql="insert into biometrics.fingerview values("+values()+")";
	update.sql_update(sql);
}

@Override
public int getFingerPosition()
{
	return finger_position;
}

@Override
public int getViewNumber()
{
	return view_number;
}

@Override
public int getImpressionType()
{
	return impression_type;
}

@Override
public int getQuality()
{
	return quality;
}

@Override
public int getMinutiaCnt()
{
	return minutia_count;
}

@Override
public byte[] getData()
{
	return data;
}

@Override
public byte[] getExtBlockData()
{
	return ext_block_data;
}

@Override
public String toString()
{
	// Fields are joined with '#', distinct from the '$' and '|' separators that fingerprint uses
	// around this text.
	String str=finger_position+"#"+view_number+"#"+impression_type+"#"+quality+"#"+minutia_count+"#"+Arrays.toString(data);
	if(ext_block_data!=null) str+="#"+Arrays.toString(ext_block_data);
	return str;
}}
