/*
 * Measures the edit distance between two strings after trimming needless blanks, and uses it to
 * test whether any word of a sentence is close to a given word.
 */
package lib;

public class levenshtein {

    /**
     * d[i][j] holds the edits between the first i characters of a and the first j of b, with row
     * and column 0 set to i and j. Comparing "gat" with "got" gives 1.
     */
    public static int distancia (String a, String b) {
        a = lib_2.treu_blancs_inutils(a);
        b = lib_2.treu_blancs_inutils(b);
        int lena = a.length();
        int lenb = b.length();
        int na = lena+1;
        int nb = lenb+1;
        int[][] d; // matrix
        d = new int[na][nb];
        for (int i = 0; i < na; i++)
            d[i][0] = i;
        for (int j = 0; j < nb; j++)
            d[0][j] = j;
        for (int i = 1; i < na; i++) {
            for (int j = 1; j < nb; j++) {
                char ca = a.charAt(i-1);
                char cb = b.charAt(j-1);
                int cost=0;
                if ( ca != cb )
                    cost = 1;
                d[i][j] = lib_2.min(
                        d[i-1][j] + 1,     // d'esborrat
                        d[i][j-1] + 1,     // d'inserció
                        d[i-1][j-1] + cost // de substitució
                );
            }
        }
        return d[lena][lenb];
    }

    /**
     * The test is strict, so a threshold of 2 accepts distances 0 and 1. Both words are
     * canonicalised first, and splitting on single spaces turns double spaces into empty parts
     * that are also compared.
     */
    public static boolean conte_alguna_paraula_que_disti_levenshtein_menos_que(String frase, String paraula, int llindar) {
        // cerca en frase alguna paraula i calcula la distancia levenstein
        // quan és per a baix de llindar torna true
        // retorna fals si no
        String pc = lib_2.canonitza(paraula);
        String [] parts = frase.split(" ");
        for (String part:parts) {
            if (levenshtein.distancia (lib_2.canonitza(part), pc)< llindar) {
                return true;
            }
        }
        return false;
    }
}
