// Stand-in for the host game's purchase helper (billing is not in this tree): nothing is paid through it.
package dorbelix.ads;

public class PurchaseHelper {
}
