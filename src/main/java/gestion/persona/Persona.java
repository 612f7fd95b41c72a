/*
 * Models a person record on top of the pre-registration fields, adding the cédula, the second
 * surname, the photo and the user name. A Persona can be built empty, from form widgets, from
 * another Persona, from a row of the cached "personas" page looked up by cédula, or from plain
 * strings. Edits are detected through igual and is_modified. parametres_actualitzacio builds the
 * SET clause and actualitzacio writes it, resets the "personas" cache and moves the photo folder
 * on the FTP server. Photos live under path(), which the database derives from the cédula, and
 * baixa archives that folder and calls baja_persona.
 */
package gestion.persona;

import atributos.comunes.cedula;
import atributos.comunes.celular;
import atributos.comunes.fecha;
import atributos.comunes.mail;
import atributos.comunes.tiempo;

import gestion.preinscrito.Preinscrito;
import gestion.preinscrito.comentarios;
import gestion.preinscrito.nacionalidad;
import gestion.usuario.Usuario;

import lannolia.app.curusr;
import lannolia.app.statics.pagina;
import lannolia.mail.send_dlg;
import lannolia.sql.query;
import lannolia.sql.update;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

public class Persona extends Preinscrito {
	public cedula cedula;
	public nombre_persona apellido2;
	public foto foto;
	/**
	 * Null after every constructor except the copy constructor and the cédula lookup, which take
	 * it from their source.
	 */
	public String usuario;
	
	public Persona() {
		cedula = new cedula();
		usuario = null;
		apellido2 = new nombre_persona();
		foto = new foto();
	}
	
	public Persona(Preinscrito _c,
			       JTextField _cedula,
			       JLabel _lcedula,
			       JTextField _apellido2,
			       JLabel _foto) {
		super(_c);
		cedula = new cedula(_cedula, _lcedula);
		apellido2 = new nombre_persona(_apellido2);
		foto = new foto(_foto);
		usuario = null;
	}
	
	/**
	 * Copy constructor; the foto object is shared with p by reference rather than rebuilt, so both
	 * persons point at the same label and name.
	 */
	public Persona(Persona p) {
		super(p);
		cedula = new cedula(p.cedula);
		usuario = p.usuario;
		apellido2 = new nombre_persona(p.apellido2);
		celular = new celular(p.celular);
		foto = p.foto;
	}

	/**
	 * Pulls the cédula out of a display string. If there is a '(' it returns everything after it
	 * up to, but not including, the last character, so "Name Surname (0102)" gives "0102".
	 * Otherwise it returns the first space-separated word accepted by es_cedula_o_pasaporte, or
	 * the whole input when no word is accepted.
	 */
	String destila_cedula(String cadena) {
		int pos_parentesi = cadena.indexOf('(');
		if(pos_parentesi != -1)
		{
			int len = cadena.length();
			return cadena.substring(pos_parentesi+1, len-1);
		}
		String[] parts = cadena.split(" ");
		for(String part : parts)
			if(lib_2.es_cedula_o_pasaporte(part))
				return part;
		
		return cadena;
	}
	
	/**
	 * Looks the person up by cédula in the cached personas page and accepts either a bare cédula
	 * or a display string handled by destila_cedula. When no valid row is found, the constructor
	 * returns early and the object keeps what this() set, including a null usuario.
	 */
	public Persona(String id) {
		this();
		id = destila_cedula(id);
		Pagina pp = pagina.personas();
		Pagina p = pp.select_asterisc("cedula", id);
		if(!lib_2.es_valida(p))
			return;
		cedula = new cedula(p.valor("cedula"));
		usuario = p.valor("usuario");
		alias = new nombre_persona(p.valor("alias"));
		nombre1 = new nombre_persona(p.valor("nombre1"));
		nombre2 = new nombre_persona(p.valor("nombre2"));
		apellido1 = new nombre_persona(p.valor("apellido1"));
		apellido2 = new nombre_persona(p.valor("apellido2"));
		mail = new mail(p.valor("mail"));
		celular = new celular(p.valor("celular"));
		sexo = new sexo(p.valor("sexo"));
		idioma = new idioma(p.valor("idioma"));
		nacionalidad = new nacionalidad(p.valor("nacionalidad"));
		nacimiento = new fecha(p.valor("nacimiento"));
		foto = new foto(p.valor("foto"));
		comentarios = new comentarios(p.valor("comentarios"));
		alta = p.valor("alta");
	}
	
	/**
	 * Builds a person from text values. sexo is not passed in; it comes from the database function
	 * obten_sexo, called with the first name's SQL value and null.
	 */
	public Persona(String _cedula,
			           String _alias,
			           String _nombre1,
			           String _nombre2,
			           String _apellido1,
			           String _apellido2,
			           String _mail) {
		this();
		cedula = new cedula(_cedula);
		usuario = null;
		alias = new nombre_persona(_alias);
		nombre1 = new nombre_persona(_nombre1);
		nombre2 = new nombre_persona(_nombre2);
		apellido1 = new nombre_persona(_apellido1);
		apellido2 = new nombre_persona(_apellido2);
		mail = new mail(_mail);
		String sexoText = lib_2.select("obten_sexo(" + nombre1.value() + ",null)");
		sexo = new sexo(sexoText);
	}
	
	/**
	 * Extends the inherited read-only state to the three fields added here; the photo's tooltip
	 * gets nombre_y_apellido().
	 */
	@Override
	public void readonly() {
		super.readonly();
		cedula.inhibeix();
		apellido2.inhibeix();
		foto.inhibeix(nombre_y_apellido());
	}

	public boolean valida() {
		return str_valid().isEmpty();
	}
	/**
	 * Returns the first problem found as a message, or an empty string when everything is valid.
	 * The inherited checks run first, so their message wins over the cédula one.
	 */
	@Override
	public String str_valid() {
		String str = super.str_valid();
		if(!str.isEmpty())
			return str;
		if(!cedula.valid())
			return "debe ingresar el número de la cédula de ciudadanía del alumno";
		return "";
	}
	
	/**
	 * Builds a comma-separated list of values in a fixed, positional order: cédula, a literal
	 * null, alias, both names, both surnames, mail, celular, sexo, idioma, nacionalidad,
	 * nacimiento, foto, comentarios, and last the current time from a new tiempo, which carries no
	 * trailing comma.
	 */
	public String parametres() {
		String ret = "";
		
		ret += cedula.value() + ",";
		ret += "null"         + ",";
		ret += alias.value()  + ",";
		ret += nombre1.value() + ",";
		ret += nombre2.value() + ",";
		ret += apellido1.value() + ",";
		ret += apellido2.value() + ",";
		ret += mail.value() + ",";
		ret += celular.value() + ",";
		ret += sexo.value() + ",";
		ret += idioma.value() +  ",";
		ret += nacionalidad.value() + ",";
		ret += nacimiento.value() + ",";
		ret += foto.value() + ",";
		ret += comentarios.value() + ",";
		tiempo t = new tiempo();
		ret += t.value();
		
		return ret;
	}

	// Compara tods els camns menos usuari :::
	public boolean is_modified(Persona existent) {
		String str = igual(existent);
		return !str.isEmpty();
	}
	/**
	 * Returns a message naming the first field that differs, or an empty string when all match.
	 * Inherited fields are checked first, then cédula, second surname, celular and foto. The raw s
	 * strings are compared, so any difference in case or spacing counts as a change.
	 */
	public String igual(Persona existent) {
		String igual = super.igual(existent);
		if(!igual.isEmpty())
			return igual;
		if(!cedula.s.equals(existent.cedula.s))
			return "ha cambiado la cédula";
		if(!apellido2.s.equals(existent.apellido2.s))
			return "ha cambiado el segundo apellido";
		if(!celular.s.equals(existent.celular.s))
			return "ha cambiado el celular";
		if(!foto.s.equals(existent.foto.s))
			return "ha cambiado la foto";
		return "";
	}
	
	/**
	 * Hook run by check_cambios_en_alias_apellido_y_cedula; it does nothing here and can be
	 * overridden to react to a change of identity.
	 */
	protected void ha_cambiado_alias_apellido_o_cedula(Persona x) {}
	
	/**
	 * x is the previous state; the hook fires only when the alias, the first surname or the cédula
	 * differ from it.
	 */
	protected void check_cambios_en_alias_apellido_y_cedula(Persona x) {
		if(x.alias.s.equals(alias.s) &&
		   x.apellido1.s.equals(apellido1.s) &&
		   x.cedula.s.equals(cedula.s))
			return;
		ha_cambiado_alias_apellido_o_cedula(x);
	}
	
	/**
	 * Builds the SET clause by comparing each column of x, the stored version, with this object,
	 * and appends "column = value," for each difference. The trailing comma is cut, so if only
	 * mail and celular differ the result is " mail = <mail>,celular = <celular>". An empty result
	 * means nothing changed. As a side effect it also runs the identity-change hook.
	 */
	protected String parametres_actualitzacio(Persona x) {
		String str = "";
		if(!x.cedula.s.equals(cedula.s))
			str = "cedula = " + cedula.value() + ",";
		if(!x.alias.s.equals(alias.s))
			str += " alias = " + alias.value() + ",";
		if(!x.nombre1.s.equals(nombre1.s))
			str += " nombre1 = " + nombre1.value() + ",";
		if(!x.nombre2.s.equals(nombre2.s))
			str += " nombre2 = " + nombre2.value() + ",";
		if(!x.apellido1.s.equals(apellido1.s))
			str += " apellido1 = " + apellido1.value() + ",";
		if(!x.apellido2.s.equals(apellido2.s))
			str += " apellido2 = " + apellido2.value() + ",";
		if(!x.mail.s.equals(mail.s))
			str += " mail = " + mail.value() + ",";
		if(!x.sexo.s.equals(sexo.s))
			str += "sexo = " + sexo.value() + ",";
		if(!x.idioma.s.equals(idioma.s))
			str += "idioma = " + idioma.value() + ",";
		if(!x.nacionalidad.s.equals(nacionalidad.s))
			str += "nacionalidad = " + nacionalidad.value() + ",";
		if(!x.nacimiento.s.equals(nacimiento.s))
			str += "nacimiento = " + nacimiento.value() + ",";
		if(!x.celular.s.equals(celular.s))
			str += "celular = " + celular.value() + ",";
		if(!x.foto.s.equals(foto.s))
			str += "foto = " + foto.value() + ",";
		if(!x.comentarios.s.equals(comentarios.s))
			str += "comentarios = " + comentarios.value() + ",";
		if(str.endsWith(","))
			str = str.substring(0, str.length()-1);
		check_cambios_en_alias_apellido_y_cedula(x);
		return str;
	}
	
	/**
	 * Called with the old and new alias_apellido_y_cedula strings after a successful update; empty
	 * here.
	 */
	void update_bases(String oldid, String newid) {}
	
	/**
	 * Writes this object's changes over the stored version x and returns whether the database took
	 * them. With no changes it returns true without touching the database. The WHERE clause uses
	 * x's cédula, so a record whose cédula is being changed is still found. Any result other than
	 * exactly one updated row returns false and skips the follow-up steps. On success the personas
	 * cache is reset so later lookups see the new row, the FTP folder is renamed when path()
	 * changed, and update_bases hears of an identity change.
	 */
	public boolean actualitzacio(Persona x) {
		String sql = "update persona set ";
		String pa = parametres_actualitzacio(x);
		if(pa.isEmpty())
			return true;  // No ha cambiado nada
		sql += pa;
		sql += " where cedula = " + x.cedula.value() + ";";
		if(1 != update.sql_update(sql))
			return false;
		pagina.reset("personas");
		if(!x.path().equals(path()))
			ftp.renameTo(x.path(), path());
		if(!x.alias_apellido_y_cedula().equals(alias_apellido_y_cedula()))
			update_bases(x.alias_apellido_y_cedula(),
					alias_apellido_y_cedula());
		return true;
	}
	
	/**
	 * Loads x's values into this object's fields. cédula, mail and celular go through put, and the
	 * rest use set. enable_label_mail runs right after the mail is stored. The comments field is
	 * told whether the current user is this person. The assert checks validity only when
	 * assertions are enabled.
	 */
	public void set_modificacio(Persona x) {
		cedula.put(x.cedula.s);
		usuario = x.usuario;
		alias.set(x.alias.s);
		nombre1.set(x.nombre1.s);
		nombre2.set(x.nombre2.s);
		apellido1.set(x.apellido1.s);
		mail.put(x.mail.s);
		enable_label_mail();
		apellido2.set(x.apellido2.s);
		celular.put(x.celular.s);
		sexo.set(x.sexo.s);
		idioma.set(x.idioma.s);
		nacionalidad.set(x.nacionalidad.s);
		nacimiento.set(x.nacimiento.s);
		foto.set(x.foto.s);
		comentarios.set(x.comentarios.s);
		comentarios.soc_jo(Usuario.soc_jo(this));
		alta = x.alta;
		assert valida();
	}
	
	/**
	 * Makes every field non-editable, giving each one a description and the person's alias and
	 * surname.
	 */
	public void inhibeix() {
		String aya = alias_y_apellido();
		cedula.inhibeix("la cédula", aya);
		alias.inhibeix("el nombre que usa", aya);
		nombre1.inhibeix("el primer nombre", aya);
		nombre2.inhibeix("el segundo nombre", aya);
		apellido1.inhibeix("el primer apellido", aya);
		mail.inhibeix("el mail", aya);
		apellido2.inhibeix("el segundo apellido", aya);
		celular.inhibeix("el celular", aya);
		sexo.inhibeix("el sexo", aya);
		idioma.inhibeix("el idioma", aya);
		nacionalidad.inhibeix("la nacionalidad", aya);
		nacimiento.inhibeix("la fecha de nacimiento", aya);
		foto.inhibeix(aya);
		comentarios.inhibeix(aya);
	}

	public void oculta_intimitats() {
		celular.oculta();
		idioma.oculta();
		nacimiento.oculta();
	}
	
	/**
	 * Sets the phone field's subject to the alias and both surnames, then returns the result of
	 * celular.set.
	 */
	public boolean set_telefon() {
		celular.subjecte = alias_y_apellidos();
		return celular.set();
	}
	
	/**
	 * Appends the second surname only when it is valid, so no trailing space appears when it is
	 * missing.
	 */
	public String alias_y_apellidos() {
		String str = alias_y_apellido();
		if(apellido2.valid())
			str += " " + apellido2.s;
		return str;
	}
	
	/**
	 * Display form ending in the cédula in parentheses, the same form that destila_cedula parses
	 * back.
	 */
	public String alias_apellido_y_cedula() {
		return alias_y_apellido() + " (" + cedula.s + ")";
	}
	
	public String alias_apellidos_y_cedula() {
		String str = alias_y_apellidos();
		str += " (" + cedula.s + ")";
		return str;
	}
	
	/**
	 * Gives "apellido1 apellido2, nombre1 nombre2" and drops apellido2 or nombre2 when they are
	 * invalid; with both missing the result is "apellido1, nombre1".
	 */
	public String apellidos_coma_nombres() {
		String str = apellido1.s;
		if(apellido2.valid())
			str += " " + apellido2.s;
		str += ", ";
		str += nombre1.s;
		if(nombre2.valid())
			str += " " + nombre2.s;
		return str;
	}
	
	/**
	 * Greeting line produced by the database function estimado_alias for this cédula; it opens
	 * both outgoing emails.
	 */
	public String Estimado_Alias() {
		return lib_2.select("estimado_alias(" + cedula.value() + ")");
	}
	
	public String nombres_y_apellidos() {
		String str = nombre1.s + " ";
		if(nombre2.valid())
			str += nombre2.s + " ";
		str += apellido1.s;
		if(apellido2.valid())
			str += " " + apellido2.s;
		return str;
	}
	
	/**
	 * Academic period of the registration date alta, as computed by the database function
	 * periodo_academico.
	 */
	public String ingreso() {
		return lib_2.select("periodo_academico(" + lib_2.value(alta) + ")");
	}
	
	/**
	 * Returns "Sr. " or "Sra. " with a trailing space, ready to go in front of a name.
	 */
	@Override
	public String sra() {
		String str = "Sr";
		if(mujer()) str += "a";
		str += ". ";
		return str;
	}
	
	public String sr_nombres_y_apellidos() {
		return sra() + nombres_y_apellidos();
	}

	public String sra_cognom() {
		String str = "Sr";
		if(mujer()) str += "a";
		str += ". " + apellido1;
		return str;
	}
	
	/**
	 * Asks for an image and uploads it into the person's folder. path() stays null until the
	 * cédula, alias and first surname are valid, so the upload is refused before then. Cancelling
	 * the file dialog leaves everything unchanged. The database column is updated only when the
	 * uploaded file exists on the server, and it stores the folder path plus the file's name.
	 */
	public void set_foto() {
		if(path() == null)
			{ lib_2.error("Para introducir la foto" + 
					" hay que ingresar primero los nombres," +
					" el apellido, y la cédula");
			return; }
		String tit = refranys.Entra() + " el archivo con la foto de " +
		             alias_y_apellido();
		File f = fichero.file_open4x_dlg("imágenes", "png", "jpg", "gif", "jpeg",
				                   tit,
				                   null, 2);
		if(f == null)
			return;
		set_foto(f.getAbsolutePath());
		if(foto.valida()) {
			String sql = "update persona set foto = ";
			sql += lib_2.value(path() + f.getName());
			sql += " where cedula = " + cedula.value();
			update.sql_update(sql);
		}
	}
	
	// In : A nom de fitxer complet
	public void set_foto(String f) {
		// Uploads the local file into path() and passes the name returned by ftp.put to foto.set,
		// which downloads the image and shows it.
		String nomfoto = ftp.put(f, path());
		foto.set(nomfoto);
	}
	
	/**
	 * Returns null until the cédula, alias and first surname are all valid; after that the folder
	 * comes from the database function path_absolut, keyed by the cédula alone.
	 */
	public String path() {
		if(!cedula.valid())
			return null;
		if(!alias.valid())
			return null;
		if(!apellido1.valid())
			return null;
		return lib_2.select("path_absolut(" + cedula.value() + ")");
	}
	
	@Override
	public String receptor() {
		return alias_y_apellido() + "<" + mail.s + ">";
	}
	
	@Override
	public String toString() {
		// Gives the folder path, so an incomplete person prints as null.
		return path();
	}
	
	public Pagina historial_clinico(String especialidad) {
		return query.sql_query("select * from historial_clinico(" +
				lib_2.value(especialidad) + "," + cedula.value() + ")");
	}
	
	/**
	 * Opens the mail dialog addressed to this person with the given body and returns whether the
	 * user confirmed the send; the dialog uses the colour after color.
	 */
	boolean confirma_borrar(String body, int color) {
		
		String receptor = receptor();
		String asunto = "Cancelación final de registro - desvinculación";
		send_dlg sd = new send_dlg(curusr.unidad,
				                   receptor,
				                   asunto,
				                   body,
				                   null,
				                   false,
				                   color+1);
		return sd.alta_ok;
	}
	
	String usuario() {
		if(hombre())
			return "usuario";
		return "usuaria";
	}

	
	/**
	 * Builds the standard farewell body, with usuario() choosing the gendered noun, and passes it
	 * to confirma_borrar(String, int).
	 */
	boolean confirma_borrar(int color) {
		
		String b = 
				Estimado_Alias() +
				"\n\n    Desde " +
				curusr.nombre_unidad + " remitimos" +
				" conforme sus datos como miembro de nuestra" +
				" plataforma tecnológica han sido archivados" +
				" y su cuenta de " + usuario() + " cancelada.\n\n" +
				"    Muchísimas gracias por su compañía durante" +
				" todo ese tiempo.\n\n" +
				"Saludos cordiales,\n\n" +
				curusr.nombre_unidad + " Ikiam.\n\n";
		return confirma_borrar(b, color);
	}

	/**
	 * Asks whether to deregister without sending any mail and returns true only if the user
	 * presses the action button.
	 */
	public boolean warning() {
		
		String accion = refranys.borrar();
		
		String msg = refranys.Quizas() + " " + refranys.deseas() + " " +
		      accion + " " + alias_y_apellido() +
		      " sin enviarle ningún correo.\n\n" +
				
		      "En ese caso, pulsa en el botón.";

		String tit = "Archivo definitivo de " + nombres_y_apellidos();
		String alerta = "¡WARNING! Acción Irreversible";
		return lib_2.confirma_amb_alerta(msg, tit, alerta, accion, refranys.cancelar());
	}

	public void baixa(String body, int color) {
		// Deregisters if the email was confirmed or, failing that, if the warning is accepted. The
		// warning appears only after the mail dialog is declined, because && stops at the first
		// false.
		if(!confirma_borrar(body, color) && !warning()) {
			return;
		}
		baixa();	
	}
	
	// True si l'usuari ha confirmat
	public boolean baixa(int color) {
		if(!confirma_borrar(color) && !warning()) {
			return false;
		}
		baixa();
		return true;
	}
	
	/**
	 * Archives the person's FTP folder, marks the person as deregistered through baja_persona with
	 * the current timestamp, and resets the personas cache. It asks for no confirmation itself.
	 */
	public void baixa() {
		String carpeta = path();
		ftp.archiva(carpeta);
		String sql = 
			"select baja_persona(" +
				cedula.value() + "," +
				"current_timestamp)";
		query.sql_query(sql);
		pagina.reset("personas");
	}

} // fin de persona
