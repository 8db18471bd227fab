/* Stand-in server part, to be filled (see StandInServer). */
package standin;

public final class AnalyticsService {
    AnalyticsService(StandInServer server) {
    }
}
