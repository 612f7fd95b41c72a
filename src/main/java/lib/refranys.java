/*
 * Supplies varied Spanish wording for the application's messages: almost every public method picks
 * one phrase at random from a small pool, so repeated messages differ from call to call. The pool
 * depends on the shared static settings.rollo: serious mode ('serio', or no usable value) gets
 * neutral usted wording, and other modes get tú wording plus casual or affectionate extras.
 * Methods either build a list in code or pass a 'formal#informal' pattern to qualsevol.
 * Capitalised twins wrap a lower-case generator for sentence starts. refranys() must run before
 * dom(), which returns a proverb of the current month or a joke.
 */
package lib;

import atributos.comunes.tiempo;

import lannolia.app.curusr;
import lannolia.app.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class refranys {

static List <String> l;
/**
 * Each month array from gener through desembre is created with 200 slots by carrega_refranys, and
 * only the first entries are filled; the matching n-prefixed counter gives how many. Slots past
 * that count stay null, so any reader must bound its index by the counter, never by the array
 * length.
 */
static String[] gener;
static String[] febrero;
static String[] marc;
static String[] abril;
static String[] maig;
static String[] juny;
static String[] juliol;
static String[] agost;
static String[] setembre;
static String[] octubre;
static String[] novembre;
static String[] desembre;
static String[] primavera;
static String[] estiu;
static String[] tardor;
static String[] hivern;

static int nhivern;
static int nprimavera;
static int nestiu;
static int ntardor;
/**
 * Each n-prefixed month counter is the next free slot while carrega_refranys appends with
 * post-increment, and the number of valid entries once loading is done.
 */
static int ngener;
static int nfebrero;
static int nmarc;
static int nabril;
static int nmaig;
static int njuny;
static int njuliol;
static int nagost;
static int nsetembre;
static int noctubre;
static int nnovembre;
static int ndesembre;

/**
 * Refers to the month array chosen by refranys(). It stays null until that method has run and
 * matched a month name, and dom() indexes it directly.
 */
private static String[] actual;
/**
 * Entry count of actual, assigned together with it. It is 0 before refranys() matches a month;
 * dom() then divides by it in floating point, gets positive infinity and always takes the joke
 * branch.
 */
private static int nactual;

/**
 * Rebuilds every month array from scratch on each call. Each block allocates a new 200-slot array,
 * resets its counter to 0 and appends literals with counter++, so a second call replaces the
 * entries instead of adding to them. Every block must stay under 200 entries, or the
 * post-increment writes past the end and throws ArrayIndexOutOfBoundsException. Entries repeated
 * within a block are kept, so in dom() they are proportionally more likely to be drawn.
 */
private static void carrega_refranys(){
  gener=new String[200];
  // The counter must be reset together with the new array. Without the reset, a second load would
  // start writing at the old count, leave the early slots null, and dom() would then return null
  // for low indexes.
  ngener=0;
  gener[ngener++]="Mal invierno, primavera de infierno.";
  gener[ngener++]="Enero seco, febrero helado.";
  gener[ngener++]="Enero amarado, medio año asegurado.";
  gener[ngener++]="Enero atemperado o frío, no dejes el abrigo.";
  gener[ngener++]="Enero bueno, febrero remolero.";
  gener[ngener++]="Enero caliente, mal para el granero y peor para el pajero.";
  gener[ngener++]="Enero seco todo el año hueco.";
  gener[ngener++]="Enero seco, granero abundante.";
  gener[ngener++]="Enero seco, granero perdido.";
  gener[ngener++]="Enero seco, granero lleno; enero lluvioso, granero vacío.";
  gener[ngener++]="Enero seco, campseino rico.";
  gener[ngener++]="Enero blanquecino, verano humedecido.";
  gener[ngener++]="Enero traerá nieve, febrero variable, por marzo vientos fuertes, y el abril será agradable.";
  gener[ngener++]="Enero es el mes primero.";
  gener[ngener++]="Enero es el mes primero, y abril el que abre el toril.";
  gener[ngener++]="Enero hace el pecado y marzo es acusado.";
  gener[ngener++]="Enero florido, abejal rico.";
  gener[ngener++]="Enero frío o temperado, pásalo bien arropado.";
  gener[ngener++]="Enero friolero entra soplando los dedos.";
  gener[ngener++]="Enero hielà su madre en el levador.";
  gener[ngener++]="Enero helado, hace el mayo florido y gemado.";
  gener[ngener++]="Enero helado, febrero trasbalsado, marzo ventoso y abril lluvioso, hacen el mayo florido y hermoso.";
  gener[ngener++]="Enero hierbado, año de poco cacao.";
  gener[ngener++]="Enero hierbero año traspasero.";
  gener[ngener++]="Enero y febrero comen más que el mundo entero.";
  gener[ngener++]="Enero y febrero, los huevos a ningún dinero.";
  gener[ngener++]="Enero mojado este año, bueno para el campo, mal para el rebaño.";
  gener[ngener++]="Enero nevado, verano regalado.";
  gener[ngener++]="Enero nevero, llena el granero.";
  gener[ngener++]="Enero polvoriento, año abundante.";
  gener[ngener++]="Enero polvoriento, febrero lluvioso.";
  gener[ngener++]="Enero que demasiado sol hace, ni paja ni grano.";
  gener[ngener++]="Enero seco y abril mojado, mucha paja y mucho cacao.";
  gener[ngener++]="Enero seco, granero con espleto.";
  gener[ngener++]="Enero sin frío, toda la fruta al río.";
  gener[ngener++]="Enero sin hielo, año de miel.";
  gener[ngener++]="Enero todo se lo come y nada hace.";
  gener[ngener++]="Enero, buen mes para el carbonero.";
  gener[ngener++]="Enero, helado; febrero, amarado; marzo, ventoso; abril, lluvioso; mayo, cansino: hacen rico al campesino.";
  gener[ngener++]="Enero, enerazo, mata la oveja y el regazo.";
  gener[ngener++]="Enero, més primer.";
  gener[ngener++]="Enero? Els tords fins al paner.";
  gener[ngener++]="Agua de enero, cada gota vale un dinero.";
  gener[ngener++]="Agua de enero, hasta la hoz tiene tempero.";
  gener[ngener++]="Agua de enero, todo el año tiene tempero.";
  gener[ngener++]="Al pasar San Antón, sastres al sol.";
  gener[ngener++]="Alzada en enero, ha de ser para buena.";
  gener[ngener++]="Allí haz a tu hijo heredero, donde anda la niebla en el mes de enero.";
  gener[ngener++]="Berzas en enero, saben como carnero.";
  gener[ngener++]="Besugo de enero vale un carnero.";
  gener[ngener++]="Cabrito el de marzo, cordero el de enero.";
  gener[ngener++]="Con nieve en enero, no hay año fulero.";
  gener[ngener++]="De amores el primero, de lunas las de enero.";
  gener[ngener++]="De enero a enero, carnero.";
  gener[ngener++]="De enero a enero, el dinero es del banquero.";
  gener[ngener++]="De enero a enero, gana el banquero.";
  gener[ngener++]="De enero a enero, la lotería para el lotero.";
  gener[ngener++]="De los santos de enero, San Amaro es el primero.";
  gener[ngener++]="Desde San Antón, una hora más de sol.";
  gener[ngener++]="Días que pasan de enero, ajos que pierde el ajero.";
  gener[ngener++]="Diciembre tiritando, buen enero y mejor año.";
  gener[ngener++]="El agua de enero hasta la hoz tiene tempero.";
  gener[ngener++]="El almendro de enero no llega al cesto.";
  gener[ngener++]="El barbecho de enero hace a su amo caballero.";
  gener[ngener++]="El buen enero, frío y seco.";
  gener[ngener++]="El pollo de enero a San Juan es comedero.";
  gener[ngener++]="El pollo de enero, debajo de las alas trae el dinero.";
  gener[ngener++]="El pollo de enero, en San Juan es comedero.";
  gener[ngener++]="El pollo de enero, sube a su madre al gallinero.";
  gener[ngener++]="El que coge la aceituna en enero, deja el aceite en el madero.";
  gener[ngener++]="El que pela en enero, pela para el año entero.";
  gener[ngener++]="El que se esquila en enero, está esquilado el año entero.";
  gener[ngener++]="El sol de enero, poco duradero.";
  gener[ngener++]="El tronco de enero, no le pongas en el humero.";
  gener[ngener++]="El tronco de enero, no le pongas en el húmero.";
  gener[ngener++]="El veinte de Enero, San Sebastián el primero.";
  gener[ngener++]="En agosto y en enero, no tomes el sol sin sombrero.";
  gener[ngener++]="En agosto y enero para tomar el sol, no te pongas el sombrero.";
  gener[ngener++]="En el menguante de enero, corta tu madero.";
  gener[ngener++]="En enero, bufanda, abrigo y sombrero.";
  gener[ngener++]="En enero cantares y en abril callares.";
  gener[ngener++]="En enero, cásate compañero, y da la vuelta al gallinero.";
  gener[ngener++]="En enero, castañero y en febrero, correndero.";
  gener[ngener++]="En enero, de día al sol y de tarde al brasero.";
  gener[ngener++]="En enero, el besugo es caballero.";
  gener[ngener++]="En enero, el buey y el varón, hacen riñón.";
  gener[ngener++]="En enero enciende la abuela el brasero.";
  gener[ngener++]="En enero, flores, en mayo dolores.";
  gener[ngener++]="En enero, la caña en el humero, en marzo la caña al brazo.";
  gener[ngener++]="En enero, ni galgo lebrero ni azor perdiguero.";
  gener[ngener++]="En enero, ni galgo lebrero ni halcón perdiguero.";
  gener[ngener++]="En enero, no te separes del brasero.";
  gener[ngener++]="En enero, plante ajero; a finales, que no a primeros.";
  gener[ngener++]="En enero, se hiela el agua en el puchero.";
  gener[ngener++]="En enero, se hiela el agua en el puchero y la vieja en el lecho.";
  gener[ngener++]="En enero, suda el fresno.";
  gener[ngener++]="En febrero, busca tú al jornalero, que él te buscó en enero.";
  gener[ngener++]="En las mañanas de enero, ni se dan los buenos días ni se quitan los sombreros.";
  gener[ngener++]="En llegando San Antón, ninguna niebla llega a las dos.";
  gener[ngener++]="En San Antón, calabazas al sol.";
  gener[ngener++]="En Santa Maria, una hora crece el día; en San Blas, un paso nada más; en San Antón, un paso de ratón, 29 de junio, 3 de febrero y 17 de enero; respectivamente).";
  gener[ngener++]="Enero buen mes para el carbonero.";
  gener[ngener++]="Enero caliente, el diablo trae en el vientre.";
  gener[ngener++]="Enero, claro y heladero.";
  gener[ngener++]="Enero, claro y helero.";
  gener[ngener++]="Enero, enero, el dinero para el casero.";
  gener[ngener++]="Enero es caballero, si no es ventolero.";
  gener[ngener++]="Enero, frío o templado, pásalo abrigado.";
  gener[ngener++]="Enero helado, febrero trasnochado, marzo airoso y abril lluvioso sacan a mayo florido y hermoso.";
  gener[ngener++]="Enero hierbero, año cicatero.";
  gener[ngener++]="Enero las quita el sebo, febrero las descoyunta, ellas mueren en abril, y mayo lleva la culpa.";
  gener[ngener++]="Enero mes torrendero.";
  gener[ngener++]="Enero mojado, bueno para el tiempo y malo para el ganado.";
  gener[ngener++]="Enero, soy caballero, según lo encuentro, lo llevo.";
  gener[ngener++]="Enero y febrero comen más que Madrid y Toledo.";
  gener[ngener++]="Enero y febrero, desviejadero.";
  gener[ngener++]="Enero y febrero hinchan el granero.";
  gener[ngener++]="Enero y febrero hinchan el granero, con su hielo y su aguacero.";
  gener[ngener++]="Enero y febrero lluviosos, marzo nevoso; hacen un año hermoso.";
  gener[ngener++]="Enero y febrero meses barbecheros.";
  gener[ngener++]="Enero yerbero año cicatero.";
  gener[ngener++]="Gatos en celo veras en enero,.";
  gener[ngener++]="Helada de enero, nieve de febrero, aires de marzo y lluvia de mayo dan hermoso año.";
  gener[ngener++]="Heladas de enero, nieves de febrero, neblinas de marzo, lluvias de abril, aires de mayo, sacan florido al año.";
  gener[ngener++]="La flor de enero, no llega al frutero.";
  gener[ngener++]="La justicia de enero es rigurosa, mas llegando febrero, ya es otra cosa.";
  gener[ngener++]="La labor de enero no la cambies por dinero.";
  gener[ngener++]="La luna de enero y el amor primero.";
  gener[ngener++]="La madera de enero no la pongas al humero.";
  gener[ngener++]="La madera de enero no la pongas al humero; déjala estar cortada, que ella se curte y amansa.";
  gener[ngener++]="La madera de tu casa, en enero sea cortada.";
  gener[ngener++]="La mejor luna, la de enero, y el mejor amor el primero.";
  gener[ngener++]="La nieve de enero es de bronce, la de febrero de madera y la de marzo de agua.";
  gener[ngener++]="La pollada de agosto y enero, valen por un carnero.";
  gener[ngener++]="Las berzas de enero, escurren el puchero.";
  gener[ngener++]="Las leyes de enero son muy rigurosas, llegando febrero es otra cosa.";
  gener[ngener++]="Lobo con piel de cordero, es que sufre la cuesta de enero.";
  gener[ngener++]="Los días que pasan de enero, pierde ajos el ajero.";
  gener[ngener++]="Los gorrinos de San Antón no son de nadie, y de todos son.";
  gener[ngener++]="Los truenos en enero apuntalan el granero.";
  gener[ngener++]="Lluvias de enero, hasta la hoz dura el tempero.";
  gener[ngener++]="Lluvias en enero traen año de dinero.";
  gener[ngener++]="Más viejo es San Antón y todos los años tiene su función.";
  gener[ngener++]="Mediado enero, mete obrero.";
  gener[ngener++]="Medias blancas en enero señal de poco dinero.";
  gener[ngener++]="No hay luna como la de enero, ni amor como el primero.";
  gener[ngener++]="Noviembre y enero, tiene un tempero.";
  gener[ngener++]="Para San Antón, busca la perdiz al perdigón.";
  gener[ngener++]="Para San Vicente, enero pierde un diente (22 Enero).";
  gener[ngener++]="Por enero, berros come el caballero.";
  gener[ngener++]="Por enero, florece el romero.";
  gener[ngener++]="Por enero, vale más una gorra que un sombrero.";
  gener[ngener++]="Por san Antón, echa cueros el lechón.";
  gener[ngener++]="Por San Antón, gallinita pon.";
  gener[ngener++]="Por San Antón, huevos a montón.";
  gener[ngener++]="Por San Antón, media hora más de sol.";
  gener[ngener++]="Por San Antón, no hay niebla que llegue a las dos.";
  gener[ngener++]="Por San Antonio de enero, la mitad del pajar y la mitad del granero.";
  gener[ngener++]="Por San Antonio, hace un frío de los demonios.";
  gener[ngener++]="Por San Silvestre y Santa Coloma, el mes de enero asoma.";
  gener[ngener++]="Por San Vicente, alza la mano de la simiente.";
  gener[ngener++]="Por San Vicente, castañetean los dientes.";
  gener[ngener++]="Por San Vicente el invierno pierde un cliente.";
  gener[ngener++]="Por San Vicente, helada o corriente.";
  gener[ngener++]="Por San Vicente, salta el agua de las fuentes.";
  gener[ngener++]="Quien pasa el mes de enero pasa el año entero.";
  gener[ngener++]="Salmón de enero, para mi el primero.";
  gener[ngener++]="San Antón mete las mozas en un rincón y San Sebastián las saca a pasear (17 de enero y 20 de enero).";
  gener[ngener++]="San Julián, guarda vino y guarda pan (28 Enero).";
  gener[ngener++]="San Lorenzo calura, San Vicente friura, uno y otro poco dura (10 Agosto y 22 Enero).";
  gener[ngener++]="San Silvestre y Santa Coloma, cuando el mes de enero asoma (31 de diciembre).";
  gener[ngener++]="Si en Enero canta el grillo, en Agosto, poco triguillo.";
  gener[ngener++]="Si hiela bien por enero, mucho llueve por febrero.";
  gener[ngener++]="Si malo es enero, peor es febrero.";
  gener[ngener++]="Siembra los ajos en enero o perderás dinero.";
  gener[ngener++]="Siempre se vio en febrero lo contrario que en enero.";
  gener[ngener++]="Tantos días pasan de enero, tantos ajos pierde el ajero.";
  gener[ngener++]="Tantos días que pasen de enero, tantos ajos que pierde el ajero.";
  gener[ngener++]="Tantos días truena en enero, tantas fanegas mide el cosechero.";
  gener[ngener++]="Tras diciembre nebuloso, viene enero polvoroso.";
  

  // February uses the same allocate, reset and append pattern. refranys() makes this pool current
  // when tiempo reports 'febrero'.
  febrero=new String[200];
  nfebrero=0;
  febrero[nfebrero++]="Abrígate por febrero con dos capas y un sombrero.";
  febrero[nfebrero++]="Agua de febrero, llena el granero.";
  febrero[nfebrero++]="Avena en febrero, llena el granero.";
  febrero[nfebrero++]="Cinco de febrero, Santa Agueda, todas las fiestas arrebata.";
  febrero[nfebrero++]="Cochinillo de febrero, con su padre al humero.";
  febrero[nfebrero++]="Cuando febrero no febrerea, marzo marcea.";
  febrero[nfebrero++]="Cuando llueve por febrero todo el año a tempero.";
  febrero[nfebrero++]="Cuando no llueve en febrero no hay buen prado ni buen centeno.";
  febrero[nfebrero++]="El día dos de febrero, cayó la rata en el puchero.";
  febrero[nfebrero++]="En abril, poda el ruin; el bueno, en marzo o febrero.";
  febrero[nfebrero++]="En enero castañero y en febrero, correndero.";
  febrero[nfebrero++]="En enero y febrero un rato al sol y otro al humero.";
  febrero[nfebrero++]="En febrero busca la sombra el perro, pero a últimos, no a primeros.";
  febrero[nfebrero++]="En febrero sale el oso del osero.";
  febrero[nfebrero++]="En febrero sale la lagartija del agujero.";
  febrero[nfebrero++]="En febrero un día malo y otro bueno.";
  febrero[nfebrero++]="En febrero un rato al sol y otro al romero.";
  febrero[nfebrero++]="En febrero, busca la sombra el perro, pero al final no a lo primero.";
  febrero[nfebrero++]="En febrero, corre el agua por cualquier reguero.";
  febrero[nfebrero++]="En febrero, día templado, es que viene soplado.";
  febrero[nfebrero++]="De febreros, pocos buenos.";
  febrero[nfebrero++]="El Febrero es muy traidor, borrascoso y helador.";
  febrero[nfebrero++]="Febrero ventoso, cara de oso.";
  febrero[nfebrero++]="Febrero, mes mentiroso, un día malo y el otro también.";
  febrero[nfebrero++]="El febrero, de cabo o de cola, lo tiene que hacer.";
  febrero[nfebrero++]="Cuando truena en febrer, mucho mal viene entero.";
  febrero[nfebrero++]="Agua de febrer, buena para el sementero.";
  febrero[nfebrero++]="Si no llueve por febrer, no hay buen prado ni granero.";
  febrero[nfebrero++]="Nieve de febrero, agua en caldero.";
  febrero[nfebrero++]="La nieve de febrer, marcha como un lebrero.";
  febrero[nfebrero++]="El febrero, nueve caras y no cero.";
  febrero[nfebrero++]="El búho, por febrero, ya es come un pan entero.";
  febrero[nfebrero++]="Guarda leña en el leñero para cuando llegue el febrero.";
  febrero[nfebrero++]="Para el febrero, leña guardaré.";
  febrero[nfebrero++]="Por febrero, abrigate bien.";
  
  // Several March entries also appear in the February or April blocks (for example the 'Febrerillo
  // loco' line is in both March and April), so the same proverb can come up in more than one
  // month.
  marc=new String[200];
  nmarc=0;
  marc[nmarc++]="Marzo engañador, un día malo y otro peor.";
  marc[nmarc++]="Marzo marzuelo, un día malo y otro bueno.";
  marc[nmarc++]="Marzo treinta y un días tiene y trescientos pareceres.";
  marc[nmarc++]="En marzo, la veleta ni dos horas se está quieta.";
  marc[nmarc++]="Marzo marzán, por la mañana cara de ángel y por la tarde cara de can.";
  marc[nmarc++]="Marzo marceador, de noche llueve y de día hace sol.";
  marc[nmarc++]="Marzo marcero, por la mañana rostro de perro, por la tarde valiente mancebo.";
  marc[nmarc++]="Marzo vuelve el rabo, y si al principio cordera, a la postre fiera.";
  marc[nmarc++]="Si al comienzo cordera, a la postre fiera.";
  marc[nmarc++]="Marzo, marzadas: aire, frío y granizada.";
  marc[nmarc++]="Marzo marcea y el gato rabea. No hay marzo bueno.";
  marc[nmarc++]="Marzo parejazo.";
  marc[nmarc++]="Marzos y cuños, todos son unos.";
  marc[nmarc++]="En marzo, el que no haya estiro la pata, estirara en brazo.";
  marc[nmarc++]="En marzo la veleta, ni dos días esta quieta.";
  marc[nmarc++]="Febrero es loco y marzo no poco.";
  marc[nmarc++]="Por San José (19 de marzo) bendito hace la perdiz su nido.";
  marc[nmarc++]="Marzo engañador un día malo y otro peor.";
  marc[nmarc++]="En marzo, si cortas un cardo, nacerte han cuatro; y en abril, si cortas cuatro, nacerte ha mil.";
  marc[nmarc++]="Marzo, marzadas: aire, frío y granizadas";
  marc[nmarc++]="Si tu casa quieres reparar, en marzo has de empezar";
  marc[nmarc++]="Marzo ventoso y abril lluvioso, sacan a mayo florido y hermoso.";
  marc[nmarc++]="Gallina gentil, echada en marzo y sacada en abril.";
  marc[nmarc++]="La que en marzo velo, tarde se acordó.";
  marc[nmarc++]="Marzo marceador, de noche llueve y de día hace sol.";
  marc[nmarc++]="Cochinillo de marzo, con su padre viene al mazo.";
  marc[nmarc++]="Febrerillo loco, Marzo ventoso y Abril lluvioso....hacen a Mayo florido y hermoso.";
  marc[nmarc++]="Marzo treinta y un días y trescientos pareceres";
  marc[nmarc++]="Cabrito el de marzo, cordero el de enero.";
  marc[nmarc++]="Los hielos por la Encarnación (25 de marzo) los últimos son, si no sale marzo respondón.";
  marc[nmarc++]="Si matas una mosca en marzo, no tendrás que matar mil en mayo.";
  marc[nmarc++]="Si marzo no ha pasado, no hables mal de tu sembrado.";
  marc[nmarc++]="Tantas heladas habrá en mayo como nieblas hubo en marzo.";
  marc[nmarc++]="Enero y febrero lluviosos, marzo nevoso; Hacen un año hermoso.";
  marc[nmarc++]="Marzo que empieza bochornoso, pronto se vuelve granizoso.";
  marc[nmarc++]="De marzo a la mitad, la golondrina viene y el tordo se va.";
  marc[nmarc++]="Cuando marzo mayea, mayo marcea.";
  marc[nmarc++]="Marzo marceador por la mañana cara perro y por la tarde valiente mancebo.";
  marc[nmarc++]="Dijo a las cebadas marzo: \"Tales como os pillo os alzo\".";
  marc[nmarc++]="Sale marzo y entra abril, nubecillas a llorar y campitos a reír.";
  marc[nmarc++]="Febrero loco, marzo otro poco.";
  marc[nmarc++]="Que me siembres en marzo, que me siembres en abril, hasta mayo no he de salir.";

  // April block. Its entries become the current pool when the month name is 'abril'.
  abril=new String[200];
  nabril=0;
  abril[nabril++]="Las lluvias de abril caben en un barril y en mayo me desmayo.";
  abril[nabril++]="Quien come caracoles en abril, apareje cera y pabil.";
  abril[nabril++]="Gallina gentil, echada en marzo y sacada en abril.";
  abril[nabril++]="En abril, cortas un cardo y te crecen mil.";
  abril[nabril++]="San Marcos (25 de Abril), rey de los charcos.";
  abril[nabril++]="Dijo mayo a abril; aunque te pese, me he de reír.";
  abril[nabril++]="Ni abril sin flores, ni juventud sin amores.";
  abril[nabril++]="Año ruin cuando llueve mucho en enero y nieva en abril.";
  abril[nabril++]="En abril, no quites fil.";
  abril[nabril++]="Enero las quita el sebo, febrero las descoyunta, ellas mueren en abril, y mayo lleva la culpa.";
  abril[nabril++]="Abril hace las puertas cerrar y abrir, y a los cochinos gruñir.";
  abril[nabril++]="Abril Abril, cogollos mil!!!";
  abril[nabril++]="Abril abrilero, cada día dos aguaceros.";
  abril[nabril++]="Los espárragos de abril, para mi; los de mayo, para el amo y los de junio, para el burro.";
  abril[nabril++]="Si nieva por Santa Engracia (16 de Abril), la viña desgracia.";
  abril[nabril++]="Por abril corta un cardo y nacerán mil.";
  abril[nabril++]="Abril, si bueno al principio, malo al fin.";
  abril[nabril++]="Febrerillo loco, Marzo ventoso y Abril lluvioso....hacen a Mayo florido y hermoso.";
  abril[nabril++]="Si no hubiera abril, no habría año vil.";
  abril[nabril++]="¿Quién barbecha en abril?, el labrador ruin.";
  abril[nabril++]="Abril sin granizo, Dios no lo hizo";
  abril[nabril++]="Los febreros y los abriles los más viles.";
  abril[nabril++]="La viña del ruin, se poda en abril.";
  abril[nabril++]="Yemas de abril, pocas al barril.";
  abril[nabril++]="En abril aguas mil, y todas caben en un barril.";
  abril[nabril++]="Buenos amigos y buenos abriles, uno entre miles.";
  abril[nabril++]="Sale marzo y entra abril, nubecillas a llorar y campitos a reír.";
  abril[nabril++]="El invierno no pasado hasta que abril no haya acabado";
  abril[nabril++]="Entre marzo y abril, sale el cuco del cubil, con la nieve no quiere venir.";
  abril[nabril++]="Al que ha de madurar en agosto, en abril se le ve el rostro.";
  abril[nabril++]="Por San Marcos (25 de Abril) el garbanzal, ni nacido ni por sembrar .";
  abril[nabril++]="Abril tronado, viene buen verano.";
  abril[nabril++]="Abriles y condes, los más traidores.";

  // May block. Some entries here only share the letters 'mayo' inside other words ('mayor'), but
  // they are served like any other May proverb.
  maig=new String[200];
  nmaig=0;
  maig[nmaig++]="Si hiela por Santa Quiteria (22 de mayo), mal año espera.";
  maig[nmaig++]="Hasta el cuarenta de mayo no te quites el sayo.";
  maig[nmaig++]="No hay mayor pena que perder a una mujer buena.";
  maig[nmaig++]="Tiene mayo la llave del año.";
  maig[nmaig++]="Agua de mayo, vale para todo el año.";
  maig[nmaig++]="La mayor y más merecida riqueza es la sabiduría.";
  maig[nmaig++]="En mayo, hambre y rosas: ¡Mira qué cosas!";
  maig[nmaig++]="En mayo, el hinojo para el caballo.";
  maig[nmaig++]="En mayo, una a una lleva las cerezas el gallo; en junio, a cesto y a puño.";
  maig[nmaig++]="Mayo reglado, ni muy seco ni muy mojado";
  maig[nmaig++]="¿Cómo os va de amores?: Como a mayo con sus flores; si a el le va bien, a mi también.";
  maig[nmaig++]="Al borrico viejo la mayor carga y el peor aparejo.";
  maig[nmaig++]="Nunca vi mayor afán, que muchos hijos y poco pan.";
  maig[nmaig++]="Maíz que no le ve la cara a mayo, ni zacate para el caballo.";
  maig[nmaig++]="Durante mayo, corre el lobo y el verano.";
  maig[nmaig++]="Aparte de otras cosas, en abril lilas y en mayo rosas.";
  maig[nmaig++]="Heladas de enero nieves de febrero neblinas de marzo lluvias de abril aires de mayo sacan florido al año.";
  maig[nmaig++]="En mayo embalses llenos, son preludio de tormentas y truenos.";
  maig[nmaig++]="Abril y mayo, las llaves de todo el año.";
  maig[nmaig++]="El Barbo, la trucha y el gallo, todo en mayo.";
  maig[nmaig++]="Bendita sea la mata de Mayo, que se seco lloviendo.";
  maig[nmaig++]="Agua de mayo, pan para todo el año.";
  maig[nmaig++]="Agua de mayo mata gocho de un año.";
  maig[nmaig++]="Hay muertos que no hacen ruido y son mayores sus penas.";
  maig[nmaig++]="Entre abril y mayo, haz harina para todo el año.";
  maig[nmaig++]="Flores en mayo, tarde o temprano hallo.";
  maig[nmaig++]="San Isidro Labrador (15 de mayo) quita el agua y trae el sol.";
  maig[nmaig++]="Hasta San Urbano (25 de mayo), no está libre de hielos el hortelano.";
  maig[nmaig++]="En febrero, siete galgos a un lebrero, y en mayo, siete lebreros a un galgo.";
  maig[nmaig++]="En mayo, mamallo.";
  maig[nmaig++]="Calidad es mejor que cantidad, pero siempre sucede que la mayor parte, vence a la mejor.";
  maig[nmaig++]="En Abril quemo la abuela el medio celemín, en Mayo los escaños y en Junio los puños.";
  maig[nmaig++]="Recuerda que el amor mas grande, como todos los grandes éxitos, conlleva los mayores riesgos.";

  // June block. Several lines are listed twice (for example 'Aguas en junio, infortunio.'), which
  // doubles their chance of being drawn.
  juny=new String[200];
  njuny=0;
  juny[njuny++]="El agua de San Juan (24 de Junio) quita aceite, vino y pan.";
  juny[njuny++]="Junio, Julio y Agosto ni mujeres ni coles ni mosto.";
  juny[njuny++]="Tronadas en junio anuncian muchos frutos.";
  juny[njuny++]="Por San Juan (24 de junio) quemó la vieja el telar.";
  juny[njuny++]="Treinta días trae noviembre con abril, junio y septiembre, menos febrerillo el mocho que sólo tiene veintiocho.";
  juny[njuny++]="En junio, la hoz en puño.";
  juny[njuny++]="San Pedro lluvioso (29 de junio) 30 días peligroso.";
  juny[njuny++]="De San Pablo (29 de junio) en adelante no hay niebla que no levante.";
  juny[njuny++]="El mes de junio, la caña en el puño.";
  juny[njuny++]="En abril, espigado; en mayo, granado; en junio, segado; en julio, trillado, y en agosto, encamarado.";
  juny[njuny++]="Ni verano hasta San Juan (24 de junio), ni invierno hasta Navidad.";
  juny[njuny++]="San Pedro (29 de junio) arregla lo que San Juan (24 de junio) estropea.";
  juny[njuny++]="Si junio viene solano, se va el fruto de las manos.";
  juny[njuny++]="Por San Juan (24 de junio), los días comienzan a acortar.";
  juny[njuny++]="El pollo de enero, en San Juan (24 de junio) es comedero.";
  juny[njuny++]="En junio si pica el sol, ni mujer ni caracol.";
  juny[njuny++]="Por junio el mucho calor, nunca asusta al labrador.";
  juny[njuny++]="Sanjuanada (24 de junio) venida, primavera ida.";
  juny[njuny++]="Noche de San Juan, (24 de junio) noche de enramas, en que los mozos rondan a las enamoradas.";
  juny[njuny++]="Aguas en junio, infortunio.";
  juny[njuny++]="En mayo, una a una lleva las cerezas el gallo; en junio, a cesto y a puño.";
  juny[njuny++]="Agua de San Juan (24 de junio) quita vino y no da pan.";
  juny[njuny++]="Noche de San Juan (24 de junio), noche de sanjuanadas, total, nada.";
  juny[njuny++]="En Abril quemo la abuela el medio celemín, en Mayo los escaños y en Junio los puños.";
  juny[njuny++]="Si llueve a primeros de junio, el buen tiempo está lejos.";
  juny[njuny++]="En junio el día veintiuno es largo como ninguno.";
  juny[njuny++]="Campos por marzo atrasados, se ven en junio colmados.";
  juny[njuny++]="Caracoles de abril para mi, los de mayo para mi hermano y los de junio para ninguno.";
  juny[njuny++]="Aguas en junio, ni frutos ni pastos en julio.";
  juny[njuny++]="Malo si por San Bernabé (22 de junio) no ha dejado de llover.";
  juny[njuny++]="El viento que corre por San Juan (24 de junio), todo el año reinara.";
  juny[njuny++]="Marzo yerarzo, Abril güeveril, mayo pajarayo, junio volunio por San Juan.";
  juny[njuny++]="Cielo de junio, limpio como ninguno.";
  juny[njuny++]="Aguas en junio, infortunio.";
  juny[njuny++]="Aguas en junio, ni frutos ni pastos en julio.";
  juny[njuny++]="Alza en mayo y bina en junio, cogerás poca paja y grano ninguno.";
  juny[njuny++]="Buen tiempo en junio, verano seguro.";
  juny[njuny++]="Campos por marzo atrasados, se ven en junio colmados.";
  juny[njuny++]="Caracoles de abril para mí; los de mayo para mi hermano, y los de junio para ninguno.";
  juny[njuny++]="Caracoles de abril para mi, los de mayo para mi hermano y los de junio para ninguno.";
  juny[njuny++]="Cielo de junio, limpio como ninguno.";
  juny[njuny++]="Cuando junio llega, busca la hoz y limpia la hera.";
  juny[njuny++]="De los vientos de Junio, los de San Antonio Santos.";
  juny[njuny++]="En Abril quemo la abuela el medio celemin, en Mayo los escaños y en Junio los puños.";
  juny[njuny++]="En junio el día veintiuno es largo como ninguno.";
  juny[njuny++]="En junio, la hoz en puño.";
  juny[njuny++]="En Santa Maria (29 de junio) , una hora crece el día; en San Blas (3 de febrero) un paso nada más; en San Anton, (17 de enero) un paso de raton.";
  juny[njuny++]="Hasta el cuarenta de mayo (10 de Junio) no te quites el sayo.";
  juny[njuny++]="Junio brillante, año abundante.";
  juny[njuny++]="Junio es todo día: los viejos y achacosos tienen más vida.";
  juny[njuny++]="Junio grana los trigales, si abril y mayo llovieron a gusto de los mayorales.";
  juny[njuny++]="Junio, hoz en el puño, de verde y no de maduro.";
  
  // July block. 'Julio, el mes más corto cuando hay peculio.' appears twice word for word and once
  // more without the comma, so that saying is drawn about three times as often as a single entry.
  juliol=new String[200];
  njuliol=0;
  juliol[njuliol++]="Pollo de julio, o le duele la cabeza, o le duele el culo.";
  juliol[njuliol++]="En julio mi trigo, y en agosto el de mi amigo.";
  juliol[njuliol++]="La lluvia de julio hace madera.";
  juliol[njuliol++]="Por Santa Marina (18 julio) da una vuelta por tu viña.";
  juliol[njuliol++]="Un julio anormal seca todo manantial.";
  juliol[njuliol++]="Aguas en junio, ni frutos ni pastos en julio.";
  juliol[njuliol++]="Por el Carmen (16 de julio) todo el mundo come carne.";
  juliol[njuliol++]="Entre Santa Ana (26 de julio) y Santa Magdalena no tengas la parva en la era.";
  juliol[njuliol++]="Julio normal seco todo manantial.";
  juliol[njuliol++]="Venga junio fresco, Carmen (16 de Julio) claro y Santiago (25 de Julio) abrasado.";
  juliol[njuliol++]="Por Santa Magdalena (20 de julio) la avellana esta llena.";
  juliol[njuliol++]="Por Santiago (25 de Julio) los calores te agobiaran como en un mar de sudores.";
  juliol[njuliol++]="Julio los prepara y agosto se los lleva.";
  juliol[njuliol++]="En julio: beber, sudar y en el balde el fresco buscar.";
  juliol[njuliol++]="Si en julio no truena, hambre en la aldea.";
  juliol[njuliol++]="San Joaquín y Santa Ana (26 de julio) pintan la uva y al mes de agosto ya está madura.";
  juliol[njuliol++]="Comienza julio, con las hoces en el puño.";
  juliol[njuliol++]="Por Santiago (25 de Julio) y Santa Ana (16 de agosto) pintan las uvas y por Nuestra Señora (8 de septiembre) ya están maduras.";
  juliol[njuliol++]="Entre Santa Ana (26 de julio) y Santa Magdalena no tengas el trigo en la era.";
  juliol[njuliol++]="Por Santa Marina ve a ver tu viña, cual la hallares, tal la vendimia (18 de julio) .";
  juliol[njuliol++]="En abril, espigado; en mayo, granado; en junio, segado; en julio, trillado, y en agosto, encamarado.";
  juliol[njuliol++]="Por Santa Margarita (20 julio) la lluvia más que dar, quita.";
  juliol[njuliol++]="Por Santiago (25 de Julio) esconde el conejo el rabo; y por San Miguel (29 de septiembre) se le vuelve a ver.";
  juliol[njuliol++]="Julio abrasado, trigo seco y blando.";
  juliol[njuliol++]="Junio, Julio y Agosto ni mujeres ni coles ni mosto.";
  juliol[njuliol++]="El verano en la montaña, empieza en Santiago (25 julio) y acaba en Santa Ana (26 de julio).";
  juliol[njuliol++]="La viña, en julio, no quiere beber agua, sino tomar el sol.";
  juliol[njuliol++]="Si en julio vienen solanos se va el fruto de las manos.";
  juliol[njuliol++]="Por la Magdalena (22 de julio), la avellana es plena.";
  juliol[njuliol++]="En julio, ¿dónde anda el mozo? Pues va de la acequia al pozo.";
  juliol[njuliol++]="Julio, el mes más corto cuando hay peculio.";
  juliol[njuliol++]="En julio, beber y sudar, y el fresco en balde buscar.";
  juliol[njuliol++]="Aguas en junio, ni frutos ni pastos en julio.";
  juliol[njuliol++]="Comienza julio, con las hoces en el puño.";
  juliol[njuliol++]="El verano en la montaña, empieza en Santiago (25 julio) y acaba en Santa Ana Estacionales.";
  juliol[njuliol++]="En julio es gran tabarra, el canto de la cigarra.";
  juliol[njuliol++]="En julio mi trigo, y en agosto el de mi amigo.";
  juliol[njuliol++]="En julio, ¿donde anda el mozo? Pues va de la acequia al pozo.";
  juliol[njuliol++]="En julio: beber, sudar y en el balde el fresco buscar.";
  juliol[njuliol++]="Entre Santa Ana (26 de julio) y Santa Magdalena no tengas la parva en la era.";
  juliol[njuliol++]="Julio abrasado, trigo seco y blando.";
  juliol[njuliol++]="Julio calorero, llena bodega y granero.";
  juliol[njuliol++]="Julio el mes más corto cuando hay peculio.";
  juliol[njuliol++]="Julio los prepara y agosto se los lleva.";
  juliol[njuliol++]="Julio normal seco todo manantial.";
  juliol[njuliol++]="Julio, el mes más corto cuando hay peculio.";
  juliol[njuliol++]="Julio, triguero, septiembre, uvero.";
  juliol[njuliol++]="Junio, Julio y Agosto ni mujeres ni coles ni mosto.";
  juliol[njuliol++]="Pollo de julio, o le duele la cabeza, o le duele el culo.";
  juliol[njuliol++]="Por el Carmen (16 de julio) todo el mundo come carne.";
  juliol[njuliol++]="Por la Magdalena (22 de julio), la avellana es plena.";
  juliol[njuliol++]="Por mucho que quiera ser, julio poco ha de llover.";
  

  // August block. The second half repeats many lines from the first half, which again weights
  // those sayings more heavily in dom().
  agost=new String[200];
  nagost=0;
  agost[nagost++]="En agosto, aunque sea poco, quien no goza de él está loco.";
  agost[nagost++]="En agosto llueve miel y mosto.";
  agost[nagost++]="En agosto ni Venus ni mosto.";
  agost[nagost++]="Siete agostos, siete rostros.";
  agost[nagost++]="Al que ha de madurar en agosto, en abril se le ve el rostro.";
  agost[nagost++]="Quien en agosto ara, su riqueza prepara.";
  agost[nagost++]="Quien no trilla en agosto, trilla con mal rostro.";
  agost[nagost++]="En agosto, sandía y melón como cabeza de motilón.";
  agost[nagost++]="San Joaquín y Santa Ana pintan la uva y al mes de agosto ya esta madura.";
  agost[nagost++]="Para fines de este mes (agosto), el grano en tu casa ten.";
  agost[nagost++]="Agosto tiene la culpa, septiembre viene la pulpa.";
  agost[nagost++]="El sol de agosto cría aceite y mosto.";
  agost[nagost++]="Ni en agosto caminar, ni en diciembre navegar.";
  agost[nagost++]="Las pollas de Enero en Agosto en el ponedero.";
  agost[nagost++]="San Lorenzo (10 de agosto) en la parrilla y el labrador en la trilla.";
  agost[nagost++]="Agosto y vendimia no es cada día y sí cada año, unos con ganancia y otros con daño.";
  agost[nagost++]="Agosto, mes de los gatos.";
  agost[nagost++]="El can en agosto, a su amo, vuelve el rostro.";
  agost[nagost++]="A quien no tiene labrado, agosto se le hace mayo.";
  agost[nagost++]="No hay un mes de agosto que se parezca a otro.";
  agost[nagost++]="Lodos en mayo, en agosto, espigas y grano.";
  agost[nagost++]="Por Santa Maria de agosto repasta la vaca un poco; por la de septiembre, aunque el vaquero le pese.";
  agost[nagost++]="Agosto, frío el rostro.";
  agost[nagost++]="Si septiembre no tiene fruta, agosto tuvo la culpa.";
  agost[nagost++]="Agosto y septiembre no duran siempre.";
  agost[nagost++]="En agosto prepara la tinaja para el mosto.";
  agost[nagost++]="Primer día de agosto, primer día de invierno.";
  agost[nagost++]="En mayo lodo, espigas en agosto.";
  agost[nagost++]="Agosto tiene la culpa y septiembre lleva la fruta; el provecho es de los médicos y curas.";
  agost[nagost++]="En agosto trilla el perezoso.";
  agost[nagost++]="Por la virgen melonera (15 de agosto), verano fuera.";
  agost[nagost++]="Por agosto, con las aguas primeras entra el otoño.";  
  agost[nagost++]="A quien no tiene labrado, agosto se le hace mayo.";
  agost[nagost++]="Agosto esta reñido con Baco y Cupido.";
  agost[nagost++]="Agosto lleva la culpa y septiembre la pulpa.";
  agost[nagost++]="Agosto tiene la culpa y septiembre lleva la fruta ... el provecho es de los medicos y curas.";
  agost[nagost++]="Agosto tiene la culpa, septiembre viene la pulpa.";
  agost[nagost++]="Agosto y septiembre no duran siempre.";
  agost[nagost++]="Agosto y vendimia no es cada día, y si cada año, unos con ganancia y otros con daño.";
  agost[nagost++]="Agosto, frío el rostro.";
  agost[nagost++]="Agosto, mes de los gatos.";
  agost[nagost++]="Agua en agosto quita aceite, pan y mosto.";
  agost[nagost++]="Agua en agosto, azafrán, miel y mosto.";
  agost[nagost++]="Agua por Virgen de Agosto, quita aceite y agua el mosto.";
  agost[nagost++]="Al que ha de madurar en agosto, en abril se le ve el rostro.";
  agost[nagost++]="El can en agosto, a su amo, vuelve el rostro.";
  agost[nagost++]="El que en agosto duerme, velará en septiembre.";
  agost[nagost++]="El sol de agosto cría aceite y mosto.";
  agost[nagost++]="En agosto frío en rostro.";
  agost[nagost++]="En agosto llueve miel y mosto.";
  agost[nagost++]="En agosto prepara el agua y el costo.";
  agost[nagost++]="En agosto prepara la tinaja para el mosto.";

  
  // September block, with the same kind of repetition as August, including lines shared with the
  // August and November blocks.
  setembre=new String[200];
  nsetembre=0;
  setembre[nsetembre++]="Llegado San Mateo (21 de septiembre), siembra el tonto y el cuerdo.";
  setembre[nsetembre++]="Por Septiembre, come y vende; pero no sea tanto tu comer, que no tengas que vender.";
  setembre[nsetembre++]="Septiembre es frutero, alegre y festero.";
  setembre[nsetembre++]="Por septiembre, calabazas, aunque no siempre.";
  setembre[nsetembre++]="Por San Miguel (29 de septiembre) los higos son miel.";
  setembre[nsetembre++]="Cuando en Septiembre acabes de vendimiar, ponte enseguida en octubre a sembrar.";
  setembre[nsetembre++]="Noviembre 30 días trae, con abril, junio y septiembre; de 28 solo hay uno, los demás de 31.";
  setembre[nsetembre++]="Si quieres matar a tu mujer, dale sardinas por San Miguel (29 de septiembre) .";
  setembre[nsetembre++]="Septiembre, en fin de mes, el calor vuelve otra vez.";
  setembre[nsetembre++]="Septiembre se tiemble, pues o seca las fuentes o se lleva los puentes.";
  setembre[nsetembre++]="Agosto tiene la culpa y septiembre lleva la fruta; el provecho es de los médicos y curas.";
  setembre[nsetembre++]="Por la Virgen de Carrión (8 de septiembre), deja la sandía y vete al melón.";
  setembre[nsetembre++]="Si septiembre no tiene fruta, agosto tuvo la culpa.";
  setembre[nsetembre++]="Marzo y septiembre son cual hermanos: uno dice adiós al invierno y otro al verano.";
  setembre[nsetembre++]="Septiembre, o lleva los puentes o seca las fuentes.";
  setembre[nsetembre++]="En septiembre los melones se guardan en los rincones.";
  setembre[nsetembre++]="Agosto tiene la culpa, septiembre viene la pulpa.";
  setembre[nsetembre++]="Treinta días trae noviembre con abril, junio y septiembre, menos febrerillo el mocho que sólo tiene veintiocho.";
  setembre[nsetembre++]="Por San Nicolás (10 de septiembre), la tolva henchirás.";
  setembre[nsetembre++]="Septiembre soleado y brillante, te pone de buen talante.";
  setembre[nsetembre++]="Septiembre es bueno, si del primero al 30 pasa sereno.";
  setembre[nsetembre++]="Por San Miguel (29 de septiembre), gran calor, será de mucho valor.";
  setembre[nsetembre++]="En septiembre, cosecha y no siembres.";
  setembre[nsetembre++]="Septiembre benigno, octubre florido.";
  setembre[nsetembre++]="Por San Miguel (29 de septiembre) primero la nuez, la castaña después.";
  setembre[nsetembre++]="En septiembre, el que no tenga ropa que tiemble.";
  setembre[nsetembre++]="Por San Antolín (2 de septiembre) el verano toca a su fin.";
  setembre[nsetembre++]="Agosto y septiembre no duran siempre.";
  setembre[nsetembre++]="Si en septiembre ves llover, el invierno seguro es.";
  setembre[nsetembre++]="Si en septiembre comienza a llover, Otoño seguro es.";	
  setembre[nsetembre++]="Por septiembre, quien tiene trigo, que siembre.";
  setembre[nsetembre++]="Agosto lleva la culpa y septiembre la pulpa.";
  setembre[nsetembre++]="Agosto tiene la culpa y septiembre lleva la fruta ... el provecho es de los medicos y curas.";
  setembre[nsetembre++]="Agosto tiene la culpa, septiembre viene la pulpa.";
  setembre[nsetembre++]="Agosto y septiembre no duran siempre.";
  setembre[nsetembre++]="El que en agosto duerme, velará en septiembre.";
  setembre[nsetembre++]="En septiembre, cosecha y no siembres.";
  setembre[nsetembre++]="En septiembre, el que no tenga ropa que tiemble.";
  setembre[nsetembre++]="Julio, triguero, septiembre, uvero.";
  setembre[nsetembre++]="Marzo y septiembre son cual hermanos: uno dice adios al invierno y otro al verano.";
  setembre[nsetembre++]="Noviembre 30 días trae, con abril, junio y septiembre; de 28 sólo hay uno, los demás de 31.";
  setembre[nsetembre++]="Por agosto, esconde el conejo el hopo; por San Miguel (29 de septiembre), se le vuelve a ver.";
  setembre[nsetembre++]="Por la Virgen de Carrion (8 de septiembre), deja la sandía y vete al melón.";
  setembre[nsetembre++]="Por Santa Maria de agosto repasta la vaca un poco; por la de septiembre, aunque el vaquero le pese.";
  setembre[nsetembre++]="Por septiembre, calabazas, aunque no siempre.";
  setembre[nsetembre++]="Por Septiembre, come y vende; pero no sea tanto tu comer, que no tengas que vender.";
  setembre[nsetembre++]="Por septiembre, quien tiene trigo, que siembre.";
  setembre[nsetembre++]="Septiembre es bueno, si del primero al 30 pasa sereno.";
  setembre[nsetembre++]="Septiembre es frutero, alegre y festero.";
  setembre[nsetembre++]="Septiembre o seca los ríos o se lleva los puentes.";
  setembre[nsetembre++]="Septiembre soleado y brillante, te pone de buen talante.";

  // October block. After the first few month-related lines it holds general proverbs that name no
  // month, so in October dom() can return any of them.
  octubre=new String[200];
  noctubre=0;
  octubre[noctubre++]="Otoñada segura, san Francisco (4 de octubre) la procura.";
  octubre[noctubre++]="Por la Virgen de agosto pintan las uvas y por San Judas (28 de octubre), ya están maduras.";
  octubre[noctubre++]="Octubre (o Noviembre) lluvioso, año copioso.";
  octubre[noctubre++]="Cuando en Septiembre acabes de vendimiar, ponte enseguida en octubre a sembrar.";
  octubre[noctubre++]="Septiembre benigno, octubre florido.";
  octubre[noctubre++]="Octubre echa pan y cubre.";
  octubre[noctubre++]="Por San Simón y Judas (28 de octubre), saben más ricas las uvas.";
  octubre[noctubre++]="Por san Augusto (7 de octubre), el labrador pasa el susto.";
  octubre[noctubre++]="Por San Lucas (18 de octubre), bien saben las uvas.";
  octubre[noctubre++]="Cuando fuiste martillo no tuviste clemencia, ahora que eres yunque, ten paciencia.";
  octubre[noctubre++]="Cuanto más tienes, más quieres.";
  octubre[noctubre++]="Cuenta cerrada, no vale nada.";
  octubre[noctubre++]="De aquellos polvos vienen estos lodos.";
  octubre[noctubre++]="De la discusión surge la luz.";
  octubre[noctubre++]="De músico, poeta y loco todos tenemos un poco.";
  octubre[noctubre++]="De sabios es variar de opinión.";
  octubre[noctubre++]="De tal palo tal astilla.";
  octubre[noctubre++]="De todas maneras, aguaderas.";
  octubre[noctubre++]="Del árbol caído, todos hacen leña.";
  octubre[noctubre++]="Del cuero sale la correa.";
  octubre[noctubre++]="Del dicho al hecho, hay mucho trecho.";
  octubre[noctubre++]="Del santo me espanto, del pillo, no tanto.";
  octubre[noctubre++]="Desayunar como rey, almorzar como príncipe, y cenar como mendigo.";
  octubre[noctubre++]="Desconfía del médico joven y del barbero viejo.";
  octubre[noctubre++]="Después de la tormenta viene la calma.";
  octubre[noctubre++]="Dios los cría y ellos se juntan.";
  octubre[noctubre++]="Dime con quién andas, y te diré quien eres.";
  octubre[noctubre++]="Dime de lo que presumes y te diré de lo que careces.";
  octubre[noctubre++]="En arca abierta hasta el justo peca.";
  octubre[noctubre++]="En casa de herrero, cuchillo de palo.";
  octubre[noctubre++]="En caso de duda, no determines, cosa alguna.";
  octubre[noctubre++]="En boca cerrada, no entran moscas.";
  octubre[noctubre++]="En boca de mentiroso, lo cierto se hace dudoso.";
  octubre[noctubre++]="El hábito no hace al monje.";
  octubre[noctubre++]="El infierno está lleno de buenas intenciones y el cielo de buenas obras.";
  octubre[noctubre++]="El pez grande se come al pequeño.";
  octubre[noctubre++]="El que menos corre, vuela.";
  octubre[noctubre++]="El ojo del amo engorda el caballo.";
  octubre[noctubre++]="El que la sigue la consigue.";
  octubre[noctubre++]="El que tuvo, retuvo, y guardó para la vejez.";
  octubre[noctubre++]="Gallo que no canta, algo tiene en la garganta.";
  octubre[noctubre++]="Genio y figura hasta la sepultura.";
  octubre[noctubre++]="A la primera agua de octubre, siembra y cubre.";
  octubre[noctubre++]="Cuando octubre truena, viento lleva.";
  octubre[noctubre++]="De duelo se cubre quien no sembró en octubre.";
  octubre[noctubre++]="De octubre a primeros, repón los aperos.";
  octubre[noctubre++]="El labrador para octubre sus deudas cubre.";
  octubre[noctubre++]="El tiempo de octubre loco, derrama de todo un poco clima.";
  octubre[noctubre++]="En octubre caída de hojas, ubre y lumbre.";
  octubre[noctubre++]="En octubre coge al arado y cubre.";
  octubre[noctubre++]="En octubre de hoja el campo se cubre.";
  octubre[noctubre++]="En octubre de la sombra huye, pero si sales al sol, cuida de la insolación.";
  octubre[noctubre++]="En octubre echa pan y cubre.";
  octubre[noctubre++]="En octubre los pajaros y las aves te despertaran cantando.";
  octubre[noctubre++]="En octubre no le toques a tu mujer la ubre.";
  octubre[noctubre++]="En octubre, de la lumbre huye.";
  octubre[noctubre++]="En octubre, de la sombra huye.";
  octubre[noctubre++]="En octubre, no molesta la lumbre.";
  octubre[noctubre++]="La nieve en octubre, siete meses cubre.";
  octubre[noctubre++]="Nieve de octubre, nieve para cinco meses.";
  octubre[noctubre++]="Octubre lluvioso, año copioso.";
  octubre[noctubre++]="Octubre en el soto, y octubre fuera del soto.";

  // November block. refranys() maps the month name 'noviembre' to this array.
  novembre=new String[200];
  nnovembre=0;
  novembre[nnovembre++]="Noviembre lluvioso, año copioso.";
  novembre[nnovembre++]="Noviembre, si las flores dan, coge el azafrán.";
  novembre[nnovembre++]="Ajo ¿porqué no medraste? Porque en San Martín (11 de noviembre) no me sembraste.";
  novembre[nnovembre++]="Noviembre y enero, tiene un tempero.";
  novembre[nnovembre++]="De Todos los Santos (1 de noviembre) a Navidad, o bien llover o bien helar.";
  novembre[nnovembre++]="Por los Santos (1 de noviembre), nieve en los cantos.";
  novembre[nnovembre++]="A cada puerco le llega su San Martín (11 de Noviembre - fecha de la matanza del cerdo).";
  novembre[nnovembre++]="Si en noviembre oyes que truena, la siguiente cosecha será buena.";
  novembre[nnovembre++]="Entre los santos (1 de noviembre) y Navidad, ni llover no ventear.";
  novembre[nnovembre++]="Por Todos los Santos (1 de noviembre) a mas tardar el trigo has de sembrar.";
  novembre[nnovembre++]="Por Santa Catalina (25 de noviembre) la nieve en la cocina.";
  novembre[nnovembre++]="Por San Andrés (30 de noviembre), el vino nuevo, añejo es.";
  novembre[nnovembre++]="Noviembre 30 días trae, con abril, junio y septiembre; de 28 solo hay uno, los demás de 31.";
  novembre[nnovembre++]="San Andrés (30 de noviembre), agua o nieve ha de traer.";
  novembre[nnovembre++]="En buen tiempo San Andrés (30 de noviembre), guarda los higos para el.";
  novembre[nnovembre++]="Por San Martino (11 de Noviembre), mata el pobre su cochino.";
  novembre[nnovembre++]="Por Santa Catalina (25 de noviembre), la nieve se avecina.";
  novembre[nnovembre++]="Noviembre tronado, malo para el pastor, y peor para el ganado.";
  novembre[nnovembre++]="Por todos los Santos (1 de noviembre), hielo en lo alto; por San Andrés (30 de noviembre), hielo en los pies.";
  novembre[nnovembre++]="Noviembre, mes de batatas, castañas, bellotas y nueces.";
  novembre[nnovembre++]="Castañas, nueces y vino, son la alegría de San Martín (11 de Noviembre).";
  novembre[nnovembre++]="Por San Andrés (30 de noviembre), el mosto, vino es.";
  novembre[nnovembre++]="Noviembre es de estío la puerta del frío.";
  novembre[nnovembre++]="Por Todos los Santos (1 de noviembre) a más tardar el trigo has de sembrar.";
  novembre[nnovembre++]="Por San Andrés (30 de noviembre), corderillos tres.";
  novembre[nnovembre++]="Por Todos los Santos (1 de noviembre), campos verdes y montes blancos.";
  novembre[nnovembre++]="Antes de noviembre, tu viña sin fruto quede.";
  novembre[nnovembre++]="Por San Andrés (30 de noviembre), mata tu res, grande, chica o como es.";
  novembre[nnovembre++]="Por San Andrés (30 de noviembre), el mosto vino es.";
  novembre[nnovembre++]="Durante noviembre corre el lobo y el verano.";
  novembre[nnovembre++]="En noviembre, el enfermo que no se agarra, cae con la hoja de la parra.";
  novembre[nnovembre++]="Del veinte de noviembre en adelante, el invierno ya es constante.";
  novembre[nnovembre++]="Dichoso mes que empieza por todos los Santos (1 de noviembre) y termina por San Andrés (30 de noviembre).";
  novembre[nnovembre++]="A últimos de noviembre, coge tu aceituna siempre.";
  novembre[nnovembre++]="A primeros de noviembre, tu fuego enciendes.";
  novembre[nnovembre++]="A ultimos de noviembre, coge tu oliva siempre.";
  novembre[nnovembre++]="Antes de noviembre, tu viña sin fruto quede.";
  novembre[nnovembre++]="Castañas, nueces y vino, son la alegría de San Martín - de Noviembre.";
  novembre[nnovembre++]="Del veinte de noviembre en adelante, el invierno ya es constante.";
  novembre[nnovembre++]="Despues de Santo Andrea (30 de noviembre), toma el puerco por la sea; si no lo puedes tomar, hasta Navidad dejalo estar.";
  novembre[nnovembre++]="Dichoso mes que empieza por todos los Santos (1 de noviembre) y termina por San Andres Santos.";
  novembre[nnovembre++]="Durante noviembre corre el lobo y el verano.";
  novembre[nnovembre++]="En mediado noviembre, si no has sembrado, no siembres.";
  novembre[nnovembre++]="En noviembre el frío vuelve.";
  novembre[nnovembre++]="En noviembre, el enfermo que no se agarra, cae con la hoja de la parra.";
  novembre[nnovembre++]="En noviembre, mata tus cerdos.";
  novembre[nnovembre++]="En pasando noviembre, quien no sembro que no siembre.";
  novembre[nnovembre++]="En terminado noviembre, quien no sembro, que no siembre.";
  novembre[nnovembre++]="Noviembre 30 días trae, con abril, junio y septiembre; de 28 solo hay uno, los demás de 31.";
  novembre[nnovembre++]="Noviembre es de estío la puerta del frío.";
  novembre[nnovembre++]="Noviembre tronado, malo para el pastor, y peor para el ganado.";
  novembre[nnovembre++]="Noviembre y enero, tiene un tempero.";
  novembre[nnovembre++]="Noviembre, mes de papas, castañas, bellotas y nueces.";
  
  // December is the last block filled. Some entries refer to January saints' days but are still
  // served only in December.
  desembre=new String[200];
  ndesembre=0;
  desembre[ndesembre++]="En las frías noches de diciembre, si ves lucir la luna blanca, echa en la cama cobertor y manta.";
  desembre[ndesembre++]="Diciembre mojado, enero bien helado.";
  desembre[ndesembre++]="Si hiela en Santa Lucia (13 de Diciembre), en primavera habrá buenos días.";
  desembre[ndesembre++]="Quien diciembre salva, la vida hará larga.";
  desembre[ndesembre++]="Días de diciembre, días de amargura: apenas amanece, ya es noche oscura.";
  desembre[ndesembre++]="Ni en agosto caminar, ni en diciembre navegar.";
  desembre[ndesembre++]="En diciembre día templado, es que viene solapado.";
  desembre[ndesembre++]="Por Santa Lucía (13 de diciembre), mengua la noche y crece el día, y hasta Navidad en su ser está .";
  desembre[ndesembre++]="San Silvestre (31 de diciembre) y Santa Coloma, cuando el mes de enero asoma.";
  desembre[ndesembre++]="No hay en diciembre valiente que no tiemble.";
  desembre[ndesembre++]="En diciembre, frío y calor en el estio.";
  desembre[ndesembre++]="En diciembre, hielos y nieves, si quieres buen año al que viene.";
  desembre[ndesembre++]="En diciembre diente con diente.";
  desembre[ndesembre++]="Por la ciega Santa Lucía (13 de diciembre), si sembraras no cogerías.";
  desembre[ndesembre++]="Cuando en diciembre veas nevar, ensancha el granero y el pajar.";
  desembre[ndesembre++]="La nieve en diciembre es de hierro.";
  desembre[ndesembre++]="Por Santa Lucía (13 de Diciembre), un paso de pulga, por Reyes Magos (6 de Enero), burro quien no lo aprecia y por San Antonio (17 de Enero) un paso de demonio.";
  desembre[ndesembre++]="En diciembre, leña y duerme.";
  desembre[ndesembre++]="Diciembre tiritando, buen enero y mejor año.";
  desembre[ndesembre++]="Solo se acuerdan de Santa Bárbara (2 de diciembre), cuando truena.";
  desembre[ndesembre++]="En diciembre, heladas, y migas a almorzadas.";
  desembre[ndesembre++]="Diciembre decembrina hiela como culebrina.";
  desembre[ndesembre++]="Por diciembre la tierra se duerme.";
  desembre[ndesembre++]="En diciembre, se hielan las cañas y se asan las castañas.";
  desembre[ndesembre++]="Por diciembre el trueno, anuncia año bueno.";
  desembre[ndesembre++]="Sembrar en noviembre y barbechar en diciembre.";
  desembre[ndesembre++]="En diciembre, siete galgos a una liebre; y en mayo setenta liebres a un galgo.";
  desembre[ndesembre++]="En diciembre por sol que haga no dejes tu capa en casa.";
  desembre[ndesembre++]="Por Santa Lucia (13 de Diciembre), acorta la noche y alarga el día.";
  desembre[ndesembre++]="Si en diciembre mucho llueve, buen año el que viene.";
  desembre[ndesembre++]="En diciembre niebla, lluvia o solano espera.";
  desembre[ndesembre++]="En diciembre no hay valiente que no tiemble.";
  desembre[ndesembre++]="Diciembre es del año el mes más anciano.";
  desembre[ndesembre++]="Cuando en diciembre veas nevar, ensancha el granero y el pajar.";
  desembre[ndesembre++]="Días de diciembre, días de amargura: apenas amanece, ya es noche oscura.";
  desembre[ndesembre++]="Diciembre decembrina hiela como culebrina.";
  desembre[ndesembre++]="Diciembre es del año el mes más anciano.";
  desembre[ndesembre++]="Diciembre es un viejo que arruga el pellejo.";
  desembre[ndesembre++]="Diciembre mojado, enero bien helado.";
  desembre[ndesembre++]="Diciembre tiritando, buen enero y mejor año.";
  desembre[ndesembre++]="El año nuevo nos viene anunciando cuando diciembre se va tiritando.";
  desembre[ndesembre++]="En diciembre día templado, es que viene solapado.";
  desembre[ndesembre++]="En diciembre diente con diente.";
  desembre[ndesembre++]="En diciembre niebla, lluvia o solano espera.";
  desembre[ndesembre++]="En diciembre no hay valiente que no tiemble.";
  desembre[ndesembre++]="En diciembre por sol que haga no dejes tu capa en casa.";
  desembre[ndesembre++]="En diciembre se hielan las casas y se asan las castañas.";
  desembre[ndesembre++]="En diciembre siete galgos a una liebre, y ella vase por do quiere.";
  desembre[ndesembre++]="En diciembre, el pastor y el labriego descuidan las ovejas y atizan el fuego.";
  desembre[ndesembre++]="En diciembre, frío y calor en el estío.";
  desembre[ndesembre++]="En diciembre, heladas, y migas a almorzadas.";
  desembre[ndesembre++]="En diciembre, hielos y nieves, lebrillos de matanza y roscos de aguardiente.";
  desembre[ndesembre++]="En diciembre, hielos y nieves, si quieres buen año espera al que viene.";
}


/**
 * Builds the option list on every call, then picks one index uniformly. Math.random() lies in
 * [0,1), so multiplying by the size and truncating gives 0 to size-1; with all nine options
 * present, each has a one-in-nine chance. The three informal options are added only when
 * settings.rollo is non-null and not 'serio', so a null mode behaves like serious mode.
 */
public static String abandonar(){ 
  List <String> abandonar = new ArrayList <>();
  abandonar.add("abandonar");
  abandonar.add("abortar");
  abandonar.add("dejar");
  abandonar.add("desistir");
  abandonar.add("cancelar");
  abandonar.add("jichuna");
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
    abandonar.add("retirada!");
    abandonar.add("déjalo correr");
    abandonar.add("me rindo");
  }
  int rr=(int)(Math.random() * (abandonar.size()));
  return abandonar.get(rr);
}

/**
 * In serious mode, or when the mode is null, the list holds only 'aceptar' and the result is
 * always that word. Any other mode adds eight casual forms, giving nine equally likely options.
 */
public static String aceptar(){ 
  List <String> aceptar = new ArrayList <>();
  aceptar.add("aceptar");
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
    aceptar.add("vale");
    aceptar.add("siga nomás");
    aceptar.add("ok");
    aceptar.add("venga");
    aceptar.add("de acuerdo");
    aceptar.add("muy bien");
    aceptar.add("adelante");
    aceptar.add("chaskina");
  }
  int rr=(int)(Math.random() * (aceptar.size()));
  return aceptar.get(rr);
}

/**
 * Makes its own random draw through aceptar() and passes it to lib_2.primera_mayuscula. Every
 * capitalised twin in the class works this way, so separate calls to aceptar() and Aceptar() need
 * not give the same word.
 */
public static String Aceptar(){ 
  return lib_2.primera_mayuscula(aceptar());
}

/**
 * The pattern has no '#', so qualsevol(String) offers the same three verbs whatever the mode.
 */
public static String actualizar(){ 
  return qualsevol("actualizar|renovar|poner al día"); 
}

/**
 * Mode-independent two-word pool. Archivo() capitalises a fresh draw from it.
 */
public static String archivo(){ 
  List <String> archivo = new ArrayList <>();
  archivo.add("archivo");
  archivo.add("fichero");
  int rr=(int)(Math.random() * (archivo.size()));
  return archivo.get(rr);
}

public static String Archivo(){ 
  return lib_2.primera_mayuscula(archivo());
}
 
/**
 * Every option ends with exactly one '!'. adios_tu depends on this to put the user's form of
 * address just before the exclamation mark. In serious or null mode the only option is 'adiós!'.
 */
public static String adios(){
  List <String> adios = new ArrayList <>();
  adios.add("adiós!");
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
    adios.add("hasta luego!");
    adios.add("ciao!");
    adios.add("a rivederci!");
    adios.add("bye!");
    adios.add("auf viedersehen!");
    adios.add("au revoire!");
    adios.add("a reveure!");
    adios.add("adéu!");
    adios.add("kayakaman!");
    adios.add("rikunakushun!");
  }
  int rr=(int)(Math.random() * (adios.size()));
  return adios.get(rr);
}

/**
 * Arrays.asList wraps the literal array in a fixed-size list, which is only read here. This is the
 * feminine counterpart of amigo(): both hold nine entries and differ only in the gendered words.
 */
public static String amiga(){
  String [] amiga_mujer = {"amiga", "bro", "colega", "compañera", "compi", "mashi", "mija", "pana", "ñaña"};
  List <String> amiga = Arrays.asList(amiga_mujer);
  int rr=(int)(Math.random() * (amiga.size()));
  return amiga.get(rr);	
}

public static String Amiga(){
  return lib_2.primera_mayuscula(amiga());	
}

/**
 * Masculine pool used directly by estas_seguro in 'simpa' mode. It ignores settings.rollo, so
 * every entry can appear in any mode.
 */
public static String amigo(){
  String [] amigo_hombre = {"amigo", "bro", "colega", "compañero", "compi", "mashi", "mijo", "pana", "ñaño"};
  List <String> amigo = Arrays.asList(amigo_hombre);
  int rr=(int)(Math.random() * (amigo.size()));
  return amigo.get(rr);	
}

public static String Amigo(){
  return lib_2.primera_mayuscula(amigo());	
}

public static String incorporar(){ 
  return qualsevol("añadir|incorporar|agregar"); 
}

/**
 * The formal form comes before '#' and the informal after it. With tots_valen false, any mode
 * other than serious replaces the formal form with the informal one, so each mode always returns
 * one fixed word.
 */
public static String asignandote(){ 
  return qualsevol(false,"asignándose#asignándote"); 
}

/**
 * All four verbs are candidates in every mode. descargar() forwards here, so both names share this
 * pool.
 */
public static String bajar(){
  List <String> bajar = new ArrayList <>();
  bajar.add("bajar");
  bajar.add("descargar");
  bajar.add("cojer");
  bajar.add("obtener");
  int rr=(int)(Math.random() * (bajar.size()));
  return bajar.get(rr);
}

/**
 * Unlike most pools here, the greeting list ignores settings.rollo, so the informal greetings can
 * also appear in serious mode.
 */
public static String bondia(){
  List <String> bondia = new ArrayList <>();
  bondia.add("hola");
  bondia.add("buen día");
  bondia.add("qué tal");
  bondia.add("buenas");
  bondia.add("kausangichu"); 
  bondia.add("alli punja"); 
  int rr=(int)(Math.random() * (bondia.size()));
  return bondia.get(rr);
}

/**
 * Derives a feminine participle from the infinitive drawn by borrar(): it drops the final 'r' and
 * adds 'da', so 'eliminar' becomes 'eliminada' and 'suprimir' becomes 'suprimida'. This only works
 * while every option in borrar() is a regular infinitive ending in 'r'.
 */
public static String borrada(){
  String b=borrar();
  return b.substring(0,b.length()-1)+"da";
}

/**
 * Masculine twin of borrada: 'quitar' loses its last letter and takes 'do', giving 'quitado'. Each
 * call draws a new verb, so it may differ from a borrar() result used nearby in the same message.
 */
public static String borrado(){
  String b=borrar();
  return b.substring(0,b.length()-1)+"do";
}

/**
 * With tots_valen false, serious mode draws from the first four verbs. Other modes use only the
 * second group, which repeats those four and adds two stronger ones, so the informal pool contains
 * the formal one.
 */
public static String borrar(){ 
  return qualsevol(false,"borrar|quitar|eliminar|suprimir#borrar|quitar|eliminar|suprimir|pulverizar|machacar"); 
}

public static String calificacion(){ 
  List <String> calificacion = new ArrayList <>();
  calificacion.add("calificación");
  calificacion.add("nota");
  calificacion.add("puntaje");
  calificacion.add("puntuación");
  calificacion.add("evaluación");
  int rr=(int)(Math.random() * (calificacion.size()));
  return calificacion.get(rr);
}

/**
 * Plural list kept in the same order as calificacion(), but the two methods draw independently, so
 * singular and plural choices in one message can use different nouns.
 */
public static String calificaciones(){ 
  List <String> calificaciones = new ArrayList <>();
  calificaciones.add("calificaciones");
  calificaciones.add("notas");
  calificaciones.add("puntajes");
  calificaciones.add("puntuaciones");
  calificaciones.add("evaluaciones");
  int rr=(int)(Math.random() * (calificaciones.size()));
  return calificaciones.get(rr);
}

public static String Calificacion(){
  return lib_2.primera_mayuscula(calificacion());
}

/**
 * The formal group holds usted imperatives ('cambie'), the informal group tú imperatives
 * ('cambia'). With false, the mode selects exactly one group.
 */
public static String cambia(){
  return qualsevol(false,"cambie|modifique|corrija|rectifique|arregle#cambia|modifica|corrige|rectifica|arregla");
}

public static String Cambia(){
  return lib_2.primera_mayuscula(cambia());
}

/**
 * Draws a verb and then appends the clitic 'lo'; for example 'cámbie' becomes 'cámbielo' and
 * 'corríge' becomes 'corrígelo'. The mode picks the usted or the tú set before the suffix is
 * added.
 */
public static String cambialo(){
  return qualsevol(false,"cámbie|modifíque|corríja|rectifíque|arrégle#cámbia|modifíca|corríge|rectifíca|arrégla")+"lo";
}

/**
 * Every option already starts with a capital letter, so the result can open a sentence as it is.
 * The twenty variants are the same in every mode and are drawn uniformly.
 */
public static String Cargarlo_no_tendria_ninguna_repercusion(){
  List <String> cntnr = new ArrayList <>();
  cntnr.add("Cargarlo no tendría ninguna repercusión");
  cntnr.add("Cargarlo no repercutiría en nada");
  cntnr.add("Cargarlo no serviría de nada");
  cntnr.add("Cargarlo no impactaría en nada");
  cntnr.add("Cargarlo no cambiaría nada");
  cntnr.add("Cargarlo no tendría ninguna trascendencia");
  cntnr.add("Cargarlo no tendría ningún impacto");
  cntnr.add("Cargarlo no tendría ninguna consecuencia");
  cntnr.add("Cargarlo no tendría consecuencia alguna");
  cntnr.add("Cargarlo no tendría consecuencias");
  cntnr.add("Cargarlo no trascendería");
  cntnr.add("Subirlo no tendría ninguna repercusión");
  cntnr.add("Subirlo no repercutiría en nada");
  cntnr.add("Subirlo no serviría de nada");
  cntnr.add("Subirlo no impactaría en nada");
  cntnr.add("Subirlo no trascendería en nada");
  cntnr.add("Subirlo no cambiaría nada");
  cntnr.add("Subirlo no tendría ninguna consecuencias");
  cntnr.add("Subirlo no tendría ningún impacto");
  cntnr.add("Subirlo no tendría ninguna trascendencia");
  int rr=(int)(Math.random() * (cntnr.size()));
  return cntnr.get(rr);
}

/**
 * Example of tots_valen true: outside serious mode the four informal words join 'cancelar', giving
 * five equally likely results. Serious mode always returns 'cancelar'.
 */
public static String cancelar(){
  return qualsevol(true,"cancelar#shayarina|atrás!|fuera!|quita!");
}

/**
 * No '#', so all seven verbs are candidates in every mode.
 */
public static String cerrar(){ 
  return qualsevol("cerrar|archivar|clausurar|concluir|terminar|acabar|finalizar"); 
}

/**
 * Usted imperatives before '#' and tú imperatives after it, in matching order. With false, only
 * one set is used per mode.
 */
public static String cierra(){ 
  return qualsevol(false,"cierre|archive|clausure|concluya|termine|acabe|finalice#cierra|archiva|clausura|concluye|termina|acaba|finaliza"); 
}

public static String cierralo(){
  return qualsevol(false,"ciérrelo#ciérralo"); 
}

public static String cifras_numericas(){ 
  return qualsevol("cifras numéricas|dígitos numéricos"); 
}

public static String concentrate(){ 
  return qualsevol(false,"concéntrese#concéntrate"); 
}

/**
 * Infinitive pool with no mode split. continua() and Continua() supply the imperative forms.
 */
public static String continuar(){ 
  return qualsevol("continuar|seguir|proceder");
}

/**
 * In casual modes, 'sigue nomás' and 'sigue' are separate options, so 'sigue'-based wording comes
 * up more often than the other verbs.
 */
public static String continua(){ 
  return qualsevol(false,"continue|siga|proceda#continua|sigue nomás|procede|sigue");
}

public static String Continua(){ 
  return lib_2.primera_mayuscula(continua());
}

/**
 * Casual options include multi-word 'dame ...' phrases, so callers must not assume the result is a
 * single word.
 */
public static String conecta(){ 
  return qualsevol(false,"conecte|enchufe|ponga#conecta|enchufa|pon|dame conectando|dame enchufando|dame poniendo");
}

/**
 * The informal group ends with '|'. String.split drops trailing empty strings, so casual modes
 * draw from three verbs and no empty option is produced.
 */
public static String conectalo(){ 
  return qualsevol(false,"conéctelo|enchúfelo|póngalo#conéctalo|enchúfalo|ponlo|");
}

public static String conectar(){ 
  return qualsevol("conectar|enchufar|poner");
}

public static String contigo(){ 
  return qualsevol(false,"con Ud.#contigo");
}

public static String consideres(){
  return qualsevol(false,"considere#consideres");
}

public static String corrige(){
  return qualsevol(false,"corrija|rectifique|arregle#corrige|rectifica|arregla|dame corrigiendo|dame arreglando");
}

public static String Corrige(){
  return lib_2.primera_mayuscula(corrige());
}

/**
 * Usted imperatives in serious mode, tú imperatives otherwise; the four verbs keep the same order
 * in both groups.
 */
public static String clica(){
  return qualsevol(false,"aplaste|clique|pinche|pulse#aplasta|clica|pincha|pulsa");
}

public static String Clica(){
  return lib_2.primera_mayuscula(clica());
}

/**
 * The first group holds forms such as 'pulsa', the second 'pulsas'. With false, serious mode
 * returns the first kind and other modes the second kind.
 */
public static String clicas(){
  return qualsevol(false,"aplasta|clica|pincha|pulsa#aplastas|clicas|pinchas|pulsas");
}

public static String clicar(){
  return qualsevol("aplastar|clicar|pinchar|pulsar");
}

public static String comunicar(){
  return qualsevol("comunicar|establecer comunicación|conectar|establecer conexión|sintonizar");
}

public static String construir(){
  return qualsevol("construir|montar|producir|compilar|hacer");
}

public static String consulta(){
  return qualsevol(false,"consulte|revise|acceda|mire#consulta|revisa|accede|mira|observa");
}

/**
 * With tots_valen true, casual modes add five enthusiastic phrases to the three neutral adverbs,
 * giving eight options. se_han_cargado_correctamente and se_han_guardado_correctamente append this
 * result.
 */
public static String correctamente(){ 
  return qualsevol(true,"correctamente|exitosamente|satisfactoriamente#fantásticamente|muy bien|de perlas|maravillosamente bien|de una");
} 

/**
 * Usted imperatives in serious mode ('cree', 'haga') and tú imperatives otherwise ('crea', 'haz').
 */
public static String crea(){ 
  return qualsevol(false,"cree|construya|haga#crea|construye|haz"); 
}

public static String crees(){ 
  return qualsevol(false,"cree|sabe|conoce#crees|sabes|conoces"); 
}

public static String crear(){ 
  return qualsevol("crear|construir|hacer"); 
}

public static String debe_constar_de_(){
  return qualsevol("debe constar de|debe estar compuesto de|debe estar formado de|debe estar constituido de");
}

/**
 * Two-word options such as 'tiene que' are kept together because only '|' separates options.
 */
public static String debes(){ 
  return qualsevol(false,"debe|tiene que#debes|tienes que");
}

public static String Debes(){ 
  return lib_2.primera_mayuscula(debes());
}

/**
 * The informal group has three options against two formal ones, including the softer 'quizás
 * podrías'.
 */
public static String deberias(){ 
  return qualsevol(false,"debería|tendría que#deberías|quizás podrías|tendrías que");
}

public static String Deberias(){ 
  return lib_2.primera_mayuscula(deberias());
}

public static String decidas(){  
  return qualsevol(false,"decida|opte por|elija por|tome la decisión#decidas|optes por|elijas por|tomes la decisión");
}

/**
 * The pattern has no '#', so the true flag changes nothing and all three phrases are always
 * candidates.
 */
public static String de_momento(){  
  return qualsevol(true,"de momento|hasta ahora|hasta el instante");
}

public static String De_momento(){  
  return lib_2.primera_mayuscula(de_momento());
}

/**
 * Alias of bajar(), sharing its four-verb pool.
 */
public static String descargar(){
  return bajar();
}

public static String desconecta(){
  return qualsevol(false,"desconecte|desenchufe|quite|saque#desconecta|desenchufa|quita|saca");
}

/**
 * The formal group is the single word 'desea', so serious mode always returns it; casual modes
 * pick among five verbs.
 */
public static String deseas(){ 
  return qualsevol(false,"desea#deseas|quieres|pretendes|intentas|te parece");
}

public static String desees(){ 
  return qualsevol(false,"desee#desees|quieras|pretendas|intentes");
}

public static String Deseas(){ 
  return lib_2.primera_mayuscula(deseas());
}

/**
 * The mode decides which list is filled, so the list is never empty: five casual farewells outside
 * serious mode, otherwise one sentence. The serious sentence still varies because it starts with a
 * fresh random draw from En_este_momento().
 */
public static String despedida(){
  List <String> despedida = new ArrayList <>();
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
    despedida.add("Me voy a cerrar ya!");
    despedida.add("Esto se acabó!");
    despedida.add("Abandono. LANNOLIA se va a cerrar.");
    despedida.add("Hasta la próxima. Ahora me cierro.");
    despedida.add("Hasta aquí he llegado. Ahora abandono.");
  }
  else{
    despedida.add(En_este_momento()+", LANNOLIA se va a cerrar.");
  }
  int rr=(int)(Math.random() * (despedida.size()));
  return despedida.get(rr);
}

public static String diez(){
  return qualsevol("diez|10|una decena de");
}

/**
 * Each option ends with a space, which split keeps because only '|' is the delimiter, so callers
 * append the object directly without a separator.
 */
public static String disponga_de(){ 
  return qualsevol("disponga de |posea |tenga ");
} 

public static String empezar(){ 
  return qualsevol("empezar|comenzar|iniciar"); 
}

/**
 * Although tots_valen is false, the pattern has no '#': parts has length 1, the casual branch of
 * qualsevol never runs, and all five phrases are candidates in every mode.
 */
public static String en_adelante(){
  return qualsevol(false,"en adelante|a partir de ahí|en un futuro|luego|en ocasiones posteriores");
}  

public static String En_adelante(){
  return lib_2.primera_mayuscula(en_adelante());
}  

public static String en_aquellos_casos(){
  return qualsevol("en aquellos casos en que|cuando|en los casos en que|en caso de que");
}  

/**
 * Mode-independent pool of eight time phrases. En_este_momento() capitalises a fresh draw, and
 * despedida uses that in serious mode.
 */
public static String en_este_momento(){ 
  List <String> en_este_momento = new ArrayList <>();
  en_este_momento.add("en este momento");
  en_este_momento.add("en estos momentos");
  en_este_momento.add("en este instante");
  en_este_momento.add("en estos instantes");
  en_este_momento.add("precisamente ahora");
  en_este_momento.add("justamente ahorita");
  en_este_momento.add("ahorita");
  en_este_momento.add("ahorita mismo");
  int rr=(int)(Math.random() * (en_este_momento.size()));
  return en_este_momento.get(rr);
}

public static String En_este_momento(){ 
  return lib_2.primera_mayuscula(en_este_momento());
}

/**
 * Usted imperatives only, with no '#', so even casual modes get this formal set; entra() is the
 * one that switches by mode.
 */
public static String entre(){
  return qualsevol("ingrese|introduzca|diga|teclee|escriba|establezca|entre|suba");
}

/**
 * Infinitive counterpart of entre(), with no mode split.
 */
public static String entrar(){
  return qualsevol("ingresar|introducir|decir|teclear|escribir|establecer|entrar");
}

/**
 * In casual modes the pool grows to fifteen options, eight of which are 'dame' plus gerund
 * phrases, so those phrasings dominate the informal output.
 */
public static String entra(){
  return qualsevol(false,"ingrese|introduzca|diga|teclee|escriba|establezca|entre#ingresa|introduce|di|teclea|escribe|pon|establece|entra|dame ingresando|dame introduciendo|dame diciendo|dame tecleando|dame escribiendo|dame poniendo|dame entrando");
}

/**
 * The pattern is built from two literals joined with '+'. The first ends with '|', so the joined
 * string is still one correctly separated list.
 */
public static String entralo(){
  return qualsevol(false,"ingréselo|introdúzcalo|dígalo|tecléelo|escríbalo|establézcalo|éntrelo#ingrésalo|introdúcelo|dilo|tecléalo|escríbelo|ponlo|establécelo|éntralo|"+"dame ingresándolo|dame introduciéndolo|dame diciéndolo|dame tecleándolo|dame escribiéndolo|dame poniéndolo|dame entrándolo");
}

public static String Entra(){
  return lib_2.primera_mayuscula(entra());
}

/**
 * Modes are tested in order: serio() first, which also covers a mode lib_2.es_valid rejects; then
 * an exact 'simpa'; then any mode text that contains 'piropos'. Each larger pool still includes
 * the four neutral words. A mode matching none of the three returns null, and Error() passes that
 * result unchanged to lib_2.primera_mayuscula.
 */
public static String error(){ 
  if(serio()) return(qualsevol("error|problema|incidencia|inconveniente"));
  // Reached only when serio() returned false, so the mode already passed lib_2.es_valid before
  // equals is called on it.
  if(settings.rollo.equals("simpa")) return(qualsevol("error|problema|incidencia|inconveniente|oooops|fallo|malamente|mala suerte|mierda|cagada|epa"));
  // Uses contains rather than equals, so any mode text that includes 'piropos' gets this pool.
  if(settings.rollo.contains("piropos")) return(qualsevol("error|problema|incidencia|inconveniente|oooops|fallo|malamente|mala suerte|problemilla|lástima!|qué pena!|qué disgusto!|mala cosa!|verás!"));
  return null;
}

public static String Error(){
  return lib_2.primera_mayuscula(error());
}

public static String es_necesario(){
  return qualsevol("se requiere|se necesita|es necesario|es preciso|es imprescindible");
}

public static String Es_necesario(){
  return lib_2.primera_mayuscula(es_necesario());
}

/**
 * Formal 'está usted' versus informal 'estás'. Esta_ud() capitalises it for the start of a
 * question or sentence.
 */
public static String esta_ud() { 
  return qualsevol(false,"está usted#estás");
} 

public static String Esta_ud() { 
  return lib_2.primera_mayuscula(esta_ud());
} 

/**
 * Both groups keep the same verbs in the same order, so only the person changes with the mode.
 */
public static String escojes(){ 
  return qualsevol(false,"escoje|opta|toma la opción|elije|decide#escojes|optas|tomas la opción|elijes|decides"); 
}

public static String esta_permitido_el_acceso(){ 
  return qualsevol("está permitido el acceso|se permite el acceso|puede acceder|le es posible entrar"); 
}

public static String este_cambio(){ 
  return qualsevol(true,"este cambio|esta modificación"); 
}

/**
 * Serious mode, including a mode rejected by lib_2.es_valid through serio(), gives only
 * 'Correcto', already capitalised. Otherwise there are fifteen base entries, with 'chévere' listed
 * twice so it is twice as likely as each of the others. 'simpa' and 'piropos' add their own words;
 * any other non-serious mode uses just the base fifteen.
 */
public static String fantastic(){ 
  List <String> fantastic = new ArrayList <>();
  if(serio()) fantastic.add("Correcto");
  else
  {
    fantastic.add("fantástico");
    fantastic.add("fenomenal");
    fantastic.add("fabuloso");
    fantastic.add("formidable");
    fantastic.add("perfecto");
    fantastic.add("chévere");
    fantastic.add("chévere");
    fantastic.add("cheveraso");
    fantastic.add("bacano");
    fantastic.add("bacanaso");
    fantastic.add("de una");
    fantastic.add("de ley");
    fantastic.add("muy bien");
    fantastic.add("espléndido");
    fantastic.add("genial");
    if(settings.rollo.equals("simpa")){
      fantastic.add("puta madre");
      fantastic.add("cojonudo");
      fantastic.add("de coña");
      fantastic.add("niquelado");
    }
   
    if(settings.rollo.equals("piropos")){
      fantastic.add("maravilloso");
      fantastic.add("encantador");
      fantastic.add("un gusto");
    }
  }
  int rr=(int)(Math.random() * (fantastic.size()));
  return fantastic.get(rr);
}

public static String Fantastic() {
  return lib_2.primera_mayuscula(fantastic());
}

public static String figurara_Ud() { 
  return qualsevol(false,"figurará Ud.#figurarás tú");
} 

public static String finalmente() { 
  return qualsevol("finalmente|en fin|definitivamente|en definitiva|decididamente|en conclusión");
} 

public static String Finalmente() { 
  return lib_2.primera_mayuscula(finalmente());
} 

/**
 * The only separator is '|' and there is no '#', so both the usted and the tú form are candidates
 * in every mode and the false flag has nothing to act on.
 */
public static String fueras(){ 
  return qualsevol(false,"fuese Ud.|fueras");
}

/**
 * No '#', so all six verbs are candidates whatever the mode.
 */
public static String finalizar(){ 
  return qualsevol("finalizar|terminar|acabar|concluir|cerrar|someter");
} 

public static String Finalizar(){
  return lib_2.primera_mayuscula(finalizar());
}

public static String gestionar(){ 
  return qualsevol("gestionar|laborar|tramitar|administrar|diligenciar"); 
}

/**
 * Feminine pool of affectionate forms of address. guapo() keeps the same twenty positions with the
 * gendered words switched ('cariña'/'cariño', 'guapa'/'guapo').
 */
public static String guapa(){
  String [] piropos_mujer = {"amor", "amore", "amor de mi corazón", "amor mío", "cariña", "cuqui", "encanto", "flor de pitiminí", "figura", "guapa", "guapísima", "maestra", "mija", "mon amour", "perla", "pitichurri", "sol de mi vida",  "tesoro", "vida", "vida mía"};
  List <String> guapa = Arrays.asList(piropos_mujer);
  int rr=(int)(Math.random() * (guapa.size()));
  return guapa.get(rr);
}

public static String guapo(){
  String [] piropos_hombre = {"amor", "amore", "amor de mi corazón", "amor mío", "cariño", "cuqui", "encanto", "flor de pitiminí", "figura", "guapo", "guapísimo", "maestro", "mijo", "mon amour", "perla", "pitichurri", "sol de mi vida",  "tesoro", "vida", "vida mía"};
  List <String> guapo = Arrays.asList(piropos_hombre);
  int rr=(int)(Math.random() * (guapo.size()));
  return guapo.get(rr);
}

/**
 * Mode-independent pool of five verbs for saving.
 */
public static String guardar(){ 
  return qualsevol("guardar|salvar|escribir|grabar|registrar"); 
}

public static String ha_ocurrido(){ 
  List <String> ha_ocurrido = new ArrayList <>();
  ha_ocurrido.add("ha ocurrido");
  ha_ocurrido.add("ha sucedido");
  ha_ocurrido.add("ocurrió");
  ha_ocurrido.add("pasó");
  ha_ocurrido.add("ha habido");
  ha_ocurrido.add("hubo");
  int rr=(int)(Math.random() * (ha_ocurrido.size()));
  return ha_ocurrido.get(rr);
}

/**
 * Builds singular and plural lists in matching order, but draws rr from the plural list's size and
 * uses it on whichever list plural selects. This works because both lists hold eight entries, so
 * any edit must keep them the same length. Each verb appears in perfect and preterite form, so the
 * tense varies at random as well.
 */
public static String han_cargado(boolean plural){ 
  List <String> ha_cargado = new ArrayList <>();
  List <String> han_cargado = new ArrayList <>();
  ha_cargado.add("ha cargado");
  ha_cargado.add("cargó");
  ha_cargado.add("ha registrado");
  ha_cargado.add("registró");
  ha_cargado.add("ha subido");
  ha_cargado.add("subió");
  ha_cargado.add("ha añadido");
  ha_cargado.add("añadió");
  han_cargado.add("han cargado");
  han_cargado.add("cargaron");
  han_cargado.add("han registrado");
  han_cargado.add("registraron");
  han_cargado.add("han subido");
  han_cargado.add("subieron");
  han_cargado.add("han añadido");
  han_cargado.add("añadieron");
  int rr=(int)(Math.random() * (han_cargado.size()));
  return (plural?han_cargado:ha_cargado).get(rr);
}

/**
 * The no-argument form defaults to the plural lists.
 */
public static String han_cargado(){
 return han_cargado(true);
}

/**
 * Plural only when n is greater than 1: 0, 1 or a negative count gives the 'ha cargado' family,
 * and 2 or more gives 'han cargado'.
 */
public static String han_cargado(int n){ 
 return han_cargado(n>1);
}

/**
 * Adds the reflexive 'se', then appends sufix after a space only if lib_2.es_valid accepts it. The
 * int and single-argument overloads below all end up here. Example: ('3 ficheros', true) can give
 * 'se han subido 3 ficheros'.
 */
public static String se_han_cargado(String sufix, boolean plural){ 
String str="se "+han_cargado(plural);
if(lib_2.es_valid(sufix))str=str+" "+sufix;
return str;
}

/**
 * A count is turned into the plural flag by the same n>1 rule as han_cargado(int).
 */
public static String se_han_cargado(String sufix, int n){ 
return se_han_cargado(sufix,n>1);
}

/**
 * Always plural, whatever sufix names.
 */
public static String se_han_cargado(String sufix){ 
return se_han_cargado(sufix,true);
}

public static String Se_han_cargado(String sufix){ 
	String str=lib_2.primera_mayuscula(  se_han_cargado(sufix)

	);
return str;
}

/**
 * Passes null as sufix, so the result depends on lib_2.es_valid not accepting null.
 */
public static String se_han_cargado(int n){ 
return se_han_cargado(null,n>1);
}

public static String Se_han_cargado(int n){ 
	String str=lib_2.primera_mayuscula(  se_han_cargado(n)

	);
return str;
}

/**
 * Passes 0, so this form always takes the singular branch. se_han_guardado_correctamente() instead
 * passes 2 and is plural.
 */
public static String se_han_cargado_correctamente(){ 
	return se_han_cargado_correctamente(0);
}

/**
 * Builds the text directly rather than through se_han_cargado, so no suffix can be added; the
 * closing adverb comes from correctamente() and depends on the mode.
 */
public static String se_han_cargado_correctamente(int n){ 
	return "se "+han_cargado(n)+" "+correctamente();
}

/**
 * Same parallel-list scheme as han_cargado: the index comes from the plural list's size of ten and
 * is used on either list, so both lists must stay the same length. The order within each pair
 * varies ('escribió' before 'ha escrito'), which makes no difference to a uniform draw.
 */
public static String han_guardado(boolean plural){ 
  List <String> ha_guardado = new ArrayList <>();
  ha_guardado.add("ha salvado");
  ha_guardado.add("salvó");
  ha_guardado.add("ha guardado");
  ha_guardado.add("guardó");
  ha_guardado.add("ha registrado");
  ha_guardado.add("registró");
  ha_guardado.add("ha grabado");
  ha_guardado.add("grabó");
  ha_guardado.add("escribió");
  ha_guardado.add("ha escrito");
  List <String> han_guardado = new ArrayList <>();
  han_guardado.add("han salvado");
  han_guardado.add("salvaron");
  han_guardado.add("han guardado");
  han_guardado.add("guardaron");
  han_guardado.add("han registrado");
  han_guardado.add("registraron");
  han_guardado.add("han grabado");
  han_guardado.add("grabaron");
  han_guardado.add("escribieron");
  han_guardado.add("han escrito");
  int rr=(int)(Math.random() * (han_guardado.size()));
  return (plural?han_guardado:ha_guardado).get(rr);
}

public static String han_guardado(){
 return han_guardado(true);
}

public static String han_guardado(int n){ 
 return han_guardado(n>1);
}

/**
 * Checks sufix directly for null and empty instead of calling lib_2.es_valid; only a non-null,
 * non-empty sufix is appended, after one space.
 */
public static String se_han_guardado(String sufix, boolean plural){ 
String str="se "+han_guardado(plural);
if(sufix!=null && !sufix.isEmpty())str=str+" "+sufix;
return str;
}

public static String se_han_guardado(String sufix, int n){ 
return se_han_guardado(sufix,n>1);
}

public static String se_han_guardado(String sufix){ 
return se_han_guardado(sufix,true);
}

public static String Se_han_guardado(String sufix){ 
	String str=lib_2.primera_mayuscula(  se_han_guardado(sufix)

	);
return str;
}

/**
 * Passes null as sufix, which the null check above skips, so the result is just 'se' and the verb
 * phrase.
 */
public static String se_han_guardado(int n){ 
return se_han_guardado(null,n>1);
}

public static String Se_han_guardado(int n){ 
	String str=lib_2.primera_mayuscula(  se_han_guardado(n)

	);
return str;
}

/**
 * Passes 2, the smallest count that selects the plural lists.
 */
public static String se_han_guardado_correctamente(){ 
	return se_han_guardado_correctamente(2);
}

public static String se_han_guardado_correctamente(int n){ 
	return "se "+han_guardado(n)+" "+correctamente();
}

/**
 * Offers only plural forms, two verbs each in perfect and preterite.
 */
public static String han_hecho(){
	  List <String> han_hecho= new ArrayList <>();
	  han_hecho.add("han realizado");
	  han_hecho.add("realizaron");
	  han_hecho.add("han efectuado");
	  han_hecho.add("efectuaron");
	  int rr=(int)(Math.random() * (han_hecho.size()));
	  return han_hecho.get(rr);
}

public static String identificarte(){ 
  return qualsevol(false,"identificarse#identificarte"); 
}

public static String identificas(){ 
  return qualsevol(false,"identifica#identificas"); 
}

/**
 * The informal group keeps 'descarte', the same form as in the formal group, so that word can
 * appear in both modes.
 */
public static String ignora(){  
  return qualsevol(false,"ignore|no tenga en cuenta|descarte|desprecie|olvide#ignora|no tengas en cuenta|descarte|desprecia|olvida");
}

/**
 * Multi-word options such as 'ponga atención en' end with a preposition, so callers follow them
 * directly with the object.
 */
public static String intenta(){  
  return qualsevol(false,"intente|procure|ponga atención en|preste atención en|trate de#intenta|procura|pon atención en|presta atención en|trata de");
}

/**
 * Article and noun are drawn as one unit so that they agree in gender, as in 'el puntaje' and 'la
 * nota'.
 */
public static String la_calificacion(){
  return qualsevol("la calificación|la nota|el puntaje|la puntuación|la evaluación");
}

/**
 * Same article-and-noun pairing in the plural ('los puntajes', 'las notas'). It is built as a list
 * rather than a pattern but drawn in the same uniform way.
 */
public static String las_calificaciones(){
  List <String> las_calificaciones = new ArrayList <>();
  las_calificaciones.add("las calificaciones");
  las_calificaciones.add("las notas");
  las_calificaciones.add("los puntajes");
  las_calificaciones.add("las puntuaciones");
  las_calificaciones.add("los resultados");
 
  int rr=(int)(Math.random() * (las_calificaciones.size()));
  return las_calificaciones.get(rr);
}

public static String la_discrepancia(){
  return qualsevol("la discrepancia|la diferencia|el sesgo|el error");
}

/**
 * The null check guards both equals calls. 'simpa' and 'piropos' each add two phrases, so those
 * modes draw from eight and every other mode, null included, from the base six.
 */
static String lo_siento(){ 
  List <String> lo_siento = new ArrayList <>();
  lo_siento.add("perdón");
  lo_siento.add("disculpas");
  lo_siento.add("mil disculpas");
  lo_siento.add("mil excusas");
  lo_siento.add("lo siento");
  lo_siento.add("lo lamento");
  if(settings.rollo != null){
  if(settings.rollo.equals("simpa")){
    lo_siento.add("me sabe mal");
    lo_siento.add("chuta! me jode");
  }
    if(settings.rollo.equals("piropos")){
      lo_siento.add("de verdad que lo siento con toda mi alma");
      lo_siento.add("ay por diós qué tristeza");
    }
  }
  int rr=(int)(Math.random() * (lo_siento.size()));
  return lo_siento.get(rr);
}

/**
 * Ends with a space after 'pero', so the caller appends the rest of the sentence directly.
 */
static String lo_siento_coma_pero(){ 
  return lo_siento()+", pero ";
} 

public static String Lo_siento_coma_pero(){
  return lib_2.primera_mayuscula(lo_siento_coma_pero());
} 

/**
 * Four neutral options in every mode, plus three casual ones when the mode is non-null and not
 * 'serio'.
 */
public static String los_destinatarios(){ 
  List <String> los_destinatarios = new ArrayList <>();
  los_destinatarios.add("los destinatarios");
  los_destinatarios.add("las personas destinararias");
  los_destinatarios.add("los receptores");
  los_destinatarios.add("las personas receptoras");
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
	los_destinatarios.add("los manes");
	los_destinatarios.add("lo locos");
	los_destinatarios.add("la gente");
  }
  int rr=(int)(Math.random() * (los_destinatarios.size()));
  String str= los_destinatarios.get(rr);
  return str;
}

/**
 * Article and noun drawn together so the article agrees with each noun.
 */
public static String la_ponderacion(){ 
  List <String> la_ponderacion = new ArrayList <>();
  la_ponderacion.add("la ponderación");
  la_ponderacion.add("el peso");
  la_ponderacion.add("la participación");
  la_ponderacion.add("el impacto");
  la_ponderacion.add("la influencia");
  int rr=(int)(Math.random() * (la_ponderacion.size()));
  return la_ponderacion.get(rr);
}

/**
 * Plural counterpart of la_ponderacion, filled in the same order; the local list name is reused,
 * but its contents are plural phrases.
 */
public static String las_ponderaciones(){ 
  List <String> la_ponderacion = new ArrayList <>();
  la_ponderacion.add("las ponderaciones");
  la_ponderacion.add("los pesos");
  la_ponderacion.add("las participaciones");
  la_ponderacion.add("los impactos");
  la_ponderacion.add("las influencias");
  int rr=(int)(Math.random() * (la_ponderacion.size()));
  return la_ponderacion.get(rr);
}

public static String Las_ponderaciones(){ 
 return lib_2.primera_mayuscula(las_ponderaciones());
}

/**
 * 'otro rato' and 'ya veremos' are added only for a non-null mode other than 'serio'.
 */
public static String mas_tarde(){ 
  List <String> mas_tarde = new ArrayList <>();
  mas_tarde.add("más tarde");
  mas_tarde.add("luego");
  mas_tarde.add("más adelante");
  mas_tarde.add("ahora no");
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
	mas_tarde.add("otro rato");
	mas_tarde.add("ya veremos");
  }
  int rr=(int)(Math.random() * (mas_tarde.size()));
  return mas_tarde.get(rr);
}

/**
 * Mode-independent. tooltip_inhibit calls it after restoring settings.rollo, which makes no
 * difference because this list never reads the mode.
 */
public static String modificar(){
  List <String> modificar = new ArrayList <>();
  modificar.add("cambiar");
  modificar.add("modificar");
  modificar.add("actualizar");
  int rr=(int)(Math.random() * (modificar.size()));
  return modificar.get(rr);
}

/**
 * Last step of every pattern-based method: one uniform index from 0 to length-1. An empty array
 * makes the index 0 and throws ArrayIndexOutOfBoundsException, so every pattern must leave at
 * least one option after splitting.
 */
static String qualsevol(String [] llista){
  int rr=(int)(Math.random() * (llista.length));
  return llista[rr];
}

// stream: "formal options#informal options", each group separated by '|'.
// In non-serious mode the informal group replaces the formal one, or is added to it when tots_valen is true.
public static String qualsevol(boolean tots_valen, String stream){
  // Only the first '#' matters: parts[0] is the formal pool and parts[1] the informal one;
  // anything after a second '#' is never read.
  String [] parts = stream.split("#");
  String opcions=parts[0];
  // Serious mode, as decided by serio(), or a pattern without '#' keeps only the first group.
  // Example: cancelar() passes true and 'cancelar#shayarina|atrás!|fuera!|quita!', so a casual
  // mode draws from all five words and serious mode always returns 'cancelar'.
  if(!serio() && parts.length>1){
	if( tots_valen){
	  opcions+= "|"+parts[1];
	}
	else{
	  opcions = parts[1];
	}
  }
  // The '|' is escaped because split takes a regular expression, in which a bare '|' means
  // alternation. A closing '|' leaves trailing empty strings that split removes, but an empty
  // option between two separators would stay in the array and could be returned.
  return qualsevol(opcions.split("\\|"));
}

/**
 * Defaults tots_valen to true, so for a pattern with '#' a casual mode sees both groups. For
 * patterns without '#' the flag has no effect.
 */
public static String qualsevol(String stream){
  return qualsevol(true,stream);
}

/**
 * With true, casual modes add the two foreign-language words to 'nada' and 'no', giving four
 * options.
 */
public static String nada(){
  return qualsevol(true,"nada|no#rien du rien|nothing");
}

public static String Nada(){
  return lib_2.primera_mayuscula(nada());
}

public static String necesario(){ 
  return qualsevol(true,"necesario|requerido|imprescindible|ineludible");
}

/**
 * Combines three separate random pieces: a capitalised failure phrase, a verb of communication and
 * an apology. Each call therefore gives a different sentence.
 */
public static String no_internet(){ 
  return No_se_ha_podido()+" "+ comunicar()+"  con el servidor, "+lo_siento();
}

/**
 * The informal group repeats the three formal phrases and adds one, so casual modes mostly give
 * the same phrases as serious mode.
 */
public static String otra_vez(){ 
return qualsevol(false,"otra vez|de nuevo|una vez más#otra vez|de nuevo|again|una vez más");
}

public static String pases(){
return qualsevol(false,"pase|acuda#pases|acudas");
}

public static String Otra_vez(){ 
  return lib_2.primera_mayuscula(otra_vez());
}

/**
 * The informal pattern is joined from two literals; the first ends with '|', so the eight tú
 * options stay correctly separated.
 */
public static String permiteme_informarte(){
  return qualsevol(false,"permítame informarle|déjeme informarle|permítame comunicarle|déjeme comunicarle#permíteme informarte|déjame informarte|"+"permíteme comunicarte|déjame comunicarte|permíteme que te cuente|déjame que te cuente|déjame que te diga|permíteme que te diga");
}

public static String Permiteme_informarte(){ 
  return lib_2.primera_mayuscula(permiteme_informarte());
}

public static String piensas(){ 
  return qualsevol(false,"piensa#piensas");
}

/**
 * Both groups are identical, so the mode does not change the result.
 */
public static String podrias(){ 
  return qualsevol(false,"podría|tendría la amabilidad#podría|tendría la amabilidad");
}

public static String Podrias(){ 
  return lib_2.primera_mayuscula(podrias());
}

/**
 * Picks the whole list by mode instead of using a pattern: tú imperatives for a non-null mode
 * other than 'serio', usted imperatives otherwise, including when the mode is null. Both branches
 * add entries, so the draw never sees an empty list.
 */
public static String pon(){ 
  List <String> pon = new ArrayList <>();
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
	pon.add("pon");
	pon.add("sitúa");
	pon.add("ubica");
	pon.add("coloca");
  }
  else{
  	pon.add("ponga");
	pon.add("sitúe");
	pon.add("ubique");
	pon.add("coloque");
  }
  int rr=(int)(Math.random() * (pon.size()));
  return pon.get(rr);
}

public static String Pon(){ 
  return lib_2.primera_mayuscula(pon());
}

public static String pongas(){
	return qualsevol(false,"ponga|introduzca|escanee#pongas|introduzcas|escanees");
}

/**
 * Future-tense forms in usted and tú person, in matching order across the two groups.
 */
public static String podras(){  
  return qualsevol(false,"podrá|tendrá la posibilidad de|tendrá la opción de|tendrá ocasión de#podrás|tendrás la posibilidad de|tendrás la opción de|tendrás ocasión de");
}

public static String por_ti(){ 
  return qualsevol(false,"por Ud.#por ti");
}

public static String provocaras(){ 
  return qualsevol(false,"provocará|causará#provocarás|causarás");
}

public static String prueba(){
  return qualsevol(false,"pruebe|intente#prueba|intenta");
}

public static String Prueba(){
  return lib_2.primera_mayuscula(prueba());
}

public static String puedes(){ 
  return qualsevol(false,"puede|tiene la posibilidad de|tiene la opción de#puedes|tienes la posibilidad de|tienes la opción de");
}

public static String Puedes(){ 
  return lib_2.primera_mayuscula(puedes());
}


/**
 * Same mode switch as pon(): two tú verbs or two usted verbs.
 */
public static String quieres(){
  List <String> quieres = new ArrayList <>();
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
	quieres.add("quieres");
	quieres.add("deseas");
  }
  else{
  	quieres.add("quiere");
	quieres.add("desea");
  }
  int rr=(int)(Math.random() * (quieres.size()));
  return quieres.get(rr);
}

public static String Quieres(){
  return lib_2.primera_mayuscula(quieres());
}

public static String quizas(){ 
return qualsevol(true,"quizás|tal vez|a lo mejor|acaso");
}

public static String Quizas(){ 
return lib_2.primera_mayuscula(quizas());
}

public static String realizar(){ 
  return qualsevol(true,"realizar|hacer|efectuar");
}

/**
 * Usted and tú imperatives in matching order. Casual modes include the subjunctive 'sepas' as the
 * last option.
 */
public static String recuerda(){
  return qualsevol(false,"acuérdese|recuerde|no olvide|tenga en mente|tenga presente|sepa#acuérdate|recuerda|no olvides|ten en mente|ten presente|sepas");
}

public static String Recuerda(){
  return lib_2.primera_mayuscula(recuerda());
}

/**
 * Serious or null mode always returns 'salir'; other modes add five casual words, giving six
 * options.
 */
public static String salir(){ 
  List <String> salir = new ArrayList <>();
  salir.add("salir");
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
  salir.add("fuera");
  salir.add("acabar");
  salir.add("cerrar");
  salir.add("quita");
  salir.add("apaga");
  }
  int rr=(int)(Math.random() * (salir.size()));
  return salir.get(rr);
}

/**
 * Options mix forms with and without 'se', and no_se_ha_podido() puts 'no' before whichever is
 * drawn, giving for example 'no ha sido posible' or 'no se pudo'.
 */
public static String se_ha_podido(){ 
  List <String> se_ha_podido = new ArrayList <>();
  se_ha_podido.add("ha sido posible");
  se_ha_podido.add("se ha podido");
  se_ha_podido.add("se ha conseguido");
  se_ha_podido.add("se ha logrado");
  se_ha_podido.add("fue posible");
  se_ha_podido.add("se pudo");
  se_ha_podido.add("se consiguió");
  se_ha_podido.add("se logró");
  int rr=(int)(Math.random() * (se_ha_podido.size()));
  return se_ha_podido.get(rr);
}

/**
 * The pattern is built from several literals joined with '+', each after the first starting with
 * '|', so the six phrases stay separated.
 */
public static String se_le_ha_mandado_un_nuevo_mail(){ 
	return qualsevol("se le ha mandado un nuevo mail"+"|se le ha enviado un nuevo mail"+"|se le ha enviado otro mail"+"|se le ha mandado otro mail"+"|se le ha mandado un mail una vez más"+"|se le ha enviado un mail una vez más");
	}

/**
 * In 'piropos' mode an apology built around lib_2.piropo() comes before the 'no', ending in '...
 * Pero es que no'. Any other mode, including null, gives just 'no'. In both cases a space and the
 * drawn phrase follow. The null test comes before equals, so a null mode takes the plain path.
 */
public static String no_se_ha_podido(){ 
  String str="no";
  if(settings.rollo!=null && settings.rollo.equals("piropos")){
    str = "lo siento, "+lib_2.piropo()+". Pero es que no";
  }
  return str+" "+se_ha_podido();
}

/**
 * Capitalises through lib_2.majusculitza_inicial_sense_tocar_les_altres rather than
 * primera_mayuscula, unlike the other capitalised twins here.
 */
public static String No_se_ha_podido(){
	return lib_2.majusculitza_inicial_sense_tocar_les_altres(no_se_ha_podido());
}

/**
 * No '#', so all five device nouns are candidates in every mode.
 */
public static String sensor(){
  return qualsevol("sensor|lector|escáner|receptor|detector");
}

public static String sobre_usted(){ 
  return qualsevol(false,"sobre usted#sobre ti");
}


/**
 * Three options already end with a comma and 'pero' does not, so callers get punctuation that fits
 * the chosen connector.
 */
public static String sin_embargo(){ 
  return qualsevol(true,"sin embargo,|no obstante,|a pesar de ello,|pero");
}

public static String Sin_embargo(){ 
  return lib_2.primera_mayuscula(sin_embargo());
}

public static String solo(){
  List <String> solo = new ArrayList <>();
  solo.add("solo");
  solo.add("nomás");
  solo.add("solamente");
  solo.add("únicamente");
  solo.add("exclusivamente");
  int rr=(int)(Math.random() * (solo.size()));
  return solo.get(rr);
}

public static String Solo(){
  return lib_2.primera_mayuscula(solo());
}

/**
 * Starts from 'No ', then adds a space and the solo() draw. In 'piropos' mode the prefix becomes
 * an apology built around lib_2.piropo() that ends in 'no'.
 */
public static String no_solo(){
  String str="No ";
  if(settings.rollo!=null && settings.rollo.equals("piropos")){
    str = "Lo siento, "+lib_2.piropo()+". Pero es que no";
  }
  return str+" "+solo();
}

public static String subir(){
  return qualsevol("subir|cargar");
}

/**
 * Fixed, non-random result: the usted form when lib_2.es_valid rejects the mode or the mode is
 * 'serio', otherwise the tú form. The validity check has to come first because the second test
 * calls equals on settings.rollo.
 */
public static String te_identifiques(){
  if(!lib_2.es_valid(settings.rollo)) return "se identifique";
  if(settings.rollo.equals("serio")) return "se identifique";
  return "te identifiques";
}

/**
 * Same mode switch as pon(): 'tendrás que'/'deberás' for casual modes, 'tendrá que'/'deberá'
 * otherwise.
 */
public static String tendras_que(){
  List <String> tendras = new ArrayList <>();
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
  tendras.add("tendrás que");
  tendras.add("deberás");
  }
  else{
  tendras.add("tendrá que");
  tendras.add("deberá");
  }
  int rr=(int)(Math.random() * (tendras.size()));
  return tendras.get(rr);
}

public static String tengas(){ 
  return qualsevol(false,"tenga#tengas");
}

public static String tienes(){ 
  return qualsevol(false,"tiene#tienes");
}

public static String tuviste(){ 
  return qualsevol(false,"tuvo#tuviste");
}

/**
 * Same pattern as te(): 'se' in serious mode, 'te' in any other.
 */
public static String sufix_reflexiu_se_o_te() { 
  return qualsevol(false,"se#te");
}
/**
 * Parallel lists in the same order: ten tú imperatives or ten usted imperatives, chosen by the
 * same null-and-'serio' test as pon().
 */
public static String tria(){  
  List <String> tria = new ArrayList <>();
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
    tria.add("selecciona");
    tria.add("indica");
    tria.add("decide");
    tria.add("escoje");
  	tria.add("di");
  	tria.add("elije");
  	tria.add("clica");
  	tria.add("pon");
  	tria.add("pincha");
  	tria.add("aplasta");
  }
  else{
    tria.add("seleccione");
    tria.add("indique");
    tria.add("decida");
    tria.add("escoja");
  	tria.add("diga");
  	tria.add("elija");
  	tria.add("clique");
  	tria.add("ponga");
  	tria.add("pinche");
  	tria.add("aplaste");
  }
  int rr=(int)(Math.random() * (tria.size()));
  return tria.get(rr);
}

public static String Tria(){
  return lib_2.primera_mayuscula(tria());
}

/**
 * Infinitive pool with no mode split; all ten entries are equally likely.
 */
public static String triar(){  
  List <String> triar = new ArrayList <>();
  triar.add("seleccionar");
  triar.add("indicar");
  triar.add("decidir");
  triar.add("escoger");
  triar.add("decir");
  triar.add("elejir");
  triar.add("clicar");
  triar.add("ponem");
  triar.add("pinchar");
  triar.add("aplastar");
  int rr=(int)(Math.random() * (triar.size()));
  return triar.get(rr);
}

public static String Triar(){
  return lib_2.primera_mayuscula(triar());
}

public static String te() {
  return qualsevol(false,"se#te");
}

/**
 * Possessive determiner: 'su' in serious mode, 'tu' otherwise. tus() makes the plural by appending
 * 's', which works for both ('sus', 'tus').
 */
public static String tu() {
  return qualsevol(false,"su#tu");
}

public static String tus() {
  return tu()+"s";
}

public static String Tu() {
  return lib_2.primera_mayuscula(tu());
}

public static String Tus() {
  return lib_2.primera_mayuscula(tus());
}

/**
 * Both groups end with '|', and split discards the trailing empty piece, so each mode has exactly
 * two phrases. The formal pair is used only in serious mode, because false replaces it with the
 * informal pair in every other mode.
 */
public static String tu_has_solicitado() {
  return qualsevol(false,"Ud. ha solicitado|Ud. ha pedido|#tú has solicitado|tú has pedido|");
}

/**
 * Already capitalised in both forms, so no primera_mayuscula wrapper is needed.
 */
public static String Usted() { 
 return qualsevol(false,"Usted#Tú");
} 

/**
 * Feminine adjective form for feminine nouns. The other three options are phrases that do not
 * change with gender and are shared with interno().
 */
static String interna(){
  List <String> interno = new ArrayList <>();
  interno.add("interna");
  interno.add("de sistema");
  interno.add("con el servidor");
  interno.add("fatal");
  int rr=(int)(Math.random() * (interno.size()));
  return interno.get(rr);
}

static String interno(){
  List <String> interno = new ArrayList <>();
  interno.add("interno");
  interno.add("de sistema");
  interno.add("con el servidor");
  interno.add("fatal");
  int rr=(int)(Math.random() * (interno.size()));
  return interno.get(rr);
}

/**
 * Each of the five entries calls its adjective helper while the list is built, so every call makes
 * five adjective draws even though only one entry is returned. 'una incidencia' uses interna() so
 * the adjective agrees in gender; the masculine nouns use interno().
 */
public static String un_error_interno(){ 
  List <String> un_error_interno = new ArrayList <>();
  un_error_interno.add("un error "+ interno());
  un_error_interno.add("un problema "+ interno());
  un_error_interno.add("una incidencia "+ interna());
  un_error_interno.add("un inconveniente "+ interno());
  un_error_interno.add("un fallo "+ interno());
  int rr=(int)(Math.random() * (un_error_interno.size()));
  return un_error_interno.get(rr);
}

/**
 * Draws between the masculine and feminine plural with equal chance, independent of curusr.
 */
public static String usuarios(){ 
  List <String> usuarios = new ArrayList <>();
  usuarios.add("usuarios");
  usuarios.add("usuarias");
  int rr=(int)(Math.random() * (usuarios.size()));
  return usuarios.get(rr);
}

/**
 * Each option has a space on both sides so it can be placed between words without extra
 * separators. fer() pads its fallback in the same way.
 */
public static String ver(){
  List <String> ver = new ArrayList <>();
  ver.add(" ver ");
  ver.add(" mostrar ");
  ver.add(" consultar ");
  ver.add(" acceder a ");
  ver.add(" visualizar ");
  int rr=(int)(Math.random() * (ver.size()));
  return ver.get(rr);
}

/**
 * Future-tense usted and tú forms in matching order.
 */
public static String veras(){
return qualsevol(false,"verá|podrá ver|podrá observar|observará#verás|podrás ver|podrás observar|observarás");
}

/**
 * Same mode switch as pon(): six tú imperatives or six usted imperatives.
 */
public static String verifica(){  
  List <String> verifica = new ArrayList <>();
  if(settings.rollo!=null && !settings.rollo.equals("serio")){
  verifica.add("verifica");
  verifica.add("comprueba"); 
  verifica.add("chequea");
  verifica.add("mira");
  verifica.add("repasa");
  verifica.add("revisa");
  }
  else{
  verifica.add("verifique");
  verifica.add("compruebe"); 
  verifica.add("chequee");
  verifica.add("mire");
  verifica.add("repase");
  verifica.add("revise");
  }
  int rr=(int)(Math.random() * (verifica.size()));
  return verifica.get(rr);
}

public static String Verifica(){
  return lib_2.primera_mayuscula(verifica());
}

/**
 * Single-word usted or tú form chosen by the mode.
 */
public static String vuelve(){ 
  return qualsevol(false,"vuelva#vuelve");
}


// Loads the proverbs and selects the list for the current month.
public static void refranys() {
	// Reloads all twelve arrays on every call, so actual always refers to a freshly built array.
	carrega_refranys();
	tiempo t=new tiempo();
	// The name from tiempo must exactly match one of these lowercase Spanish month names. If none
	// matches, actual and nactual keep their earlier values, which are null and 0 until a first
	// match.
	String mes=t.nombre_del_mes();
	// Separate ifs rather than else-if: all twelve comparisons run, but the names are all
	// different, so at most one assignment happens.
	if(mes.equals("junio")){
		actual=juny;
		nactual=njuny;
	}
	if(mes.equals("julio")){
		actual=juliol;
		nactual=njuliol;
	}
	if(mes.equals("agosto")){				
	    actual=agost;
	    nactual=nagost;
	}
	if(mes.equals("septiembre")){
		actual=setembre;
		nactual=nsetembre;
	}
	if(mes.equals("octubre")){
	    actual=octubre;
	    nactual=noctubre;
	}
	if(mes.equals("noviembre")){
	    actual=novembre;
	    nactual=nnovembre;
	}
	if(mes.equals("diciembre")){
	    actual=desembre;
	    nactual=ndesembre;
	}
	if(mes.equals("enero")){
	    actual=gener;
	    nactual=ngener;
	}
	if(mes.equals("febrero")){
	    actual=febrero;
	    nactual=nfebrero;
	}
	if(mes.equals("marzo")){
	    actual=marc;
	    nactual=nmarc;
	}
	if(mes.equals("abril")){
	    actual=abril;
	    nactual=nabril;
	}
	if(mes.equals("mayo")){
	    actual=maig;
	    nactual=nmaig;
	}
}

// Returns either a proverb of the current month or, less often, a joke.
public static String dom(){
	// The joke list is rebuilt on every call. Its size qc sets both the branch probability and the
	// range of joke indexes.
	List <String> chistes = new ArrayList <>();
	chistes.add("Me fui a Persia y me enamoré de una man y luego me casé..."+"y ahora mi mujer es una persiana!");
	chistes.add("Mi abuelo tiene una granja con vacas en Munich. Es que mi abuelo es un pastor alemán");
	int qc=chistes.size() ;
	double r1=Math.random() ;
	// A joke is chosen with probability qc/nactual. For example, with qc of 2 and nactual of 40
	// the ratio is 0.05, so about one call in twenty returns a joke. Because Math.random() is
	// below 1, a positive nactual of 2 or less always gives a joke; nactual 0 makes the ratio
	// positive infinity with the same result.
	if (r1>(1.0*qc)/nactual){
		// Math.random()*(nactual-1)+.5 lies in [0.5, nactual-0.5), and truncation maps it to
		// 0..nactual-1. With nactual 40 the value spans 0.5 to 39.5, so indexes 1 to 38 each get a
		// full unit of range while 0 and 39 get half a unit each. The index never reaches nactual,
		// so it stays inside the filled entries.
		int rr=(int)(Math.random() * (nactual-1)+.5);
		return actual[rr];
	}
	else{
		// Same rounding scheme with qc of 2: the value lies in [0.5, 1.5), so index 0 and index 1
		// are each returned half the time.
		int rr=(int)(Math.random() * (qc-1)+.5);
		return chistes.get(rr);
	}
}

/**
 * Only 'ver' and 'borrar' are mapped to their synonym generators; any other word is returned with
 * a space on each side, matching the padding of ver()'s options. In ' '+que the char is
 * concatenated as text because que is a String. A null que throws NullPointerException at the
 * first equals.
 */
public static String fer(String que){
	if(que.equals("ver")) return ver();
	if(que.equals("borrar")) return borrar();
	return ' '+que+' ';
}

/**
 * The result depends on three things. The mode picks tú ('¿Estás') or usted ('¿Está'). curusr.sexo
 * gives 'segura' for 'mujer' and 'seguro' for any other value. Then serious or null mode returns
 * the phrase as is, 'simpa' appends an amigo() word and 'piropos' a lib_2.piropo() term, each
 * between commas so the question can continue. Any other mode returns the empty string.
 */
public static String estas_seguro(){
  String str="¿Estás ";
  if(settings.rollo==null || settings.rollo.equals("serio")){
  	str="¿Está ";
  }
  if(curusr.sexo.equals("mujer")) str+="segura";
  else str+="seguro";
  if(settings.rollo==null || settings.rollo.equals("serio")){
    return str;
  }
  if(settings.rollo.equals("simpa")){
    return str+", "+amigo()+",";
  }
  if(settings.rollo.equals("piropos")){
    return str+", "+lib_2.piropo()+",";
  }
  return "";
}

/**
 * String.replace swaps every '!' as plain text, not as a regex, so 'adiós!' becomes 'adiós, '
 * followed by curusr.tu and '!'. Every adios() option contains exactly one '!', so the name is
 * inserted once.
 */
public static String adios_tu(){
	String str=adios();
	return str.replace("!", ", "+curusr.tu+"!");
}

/**
 * Forces the formal puedes() wording: it saves settings.rollo, sets it to 'serio' for that one
 * call and restores it at once, so the shared mode is unchanged when the method returns. solo()
 * and modificar() run after the restore, but neither reads the mode. The result reads like 'solo
 * puede cambiar ' followed by la_cosa, a space and amo.
 */
public static String tooltip_inhibit(String la_cosa, String amo){
	String burollo = settings.rollo;
	settings.rollo = "serio";
	String puede = puedes();
	settings.rollo = burollo;
	return solo()+" "+puede+" "+modificar()+" "+la_cosa +" "+amo;
}

/**
 * The mode test used by every pattern-based method: a mode that lib_2.es_valid rejects counts as
 * serious, and otherwise only the exact value 'serio' does. Testing validity first means equals is
 * only called on a value es_valid accepted.
 */
public static boolean serio(){
if(!lib_2.es_valid(settings.rollo)) return true;
return settings.rollo.equals("serio");
}

}
