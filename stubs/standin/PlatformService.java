/* Stand-in server part, to be filled (see StandInServer). */
package standin;

public final class PlatformService {
    PlatformService(StandInServer server) {
    }
}
