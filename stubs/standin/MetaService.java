/* Stand-in server part, to be filled (see StandInServer). */
package standin;

public final class MetaService {
    MetaService(StandInServer server) {
    }
}
