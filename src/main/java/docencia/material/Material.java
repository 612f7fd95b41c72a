/*
 * Declares the Material type in the docencia.material package, currently with no members.
 */
package docencia.material;

public class Material {

}
