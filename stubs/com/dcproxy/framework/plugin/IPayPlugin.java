/* Stand-in for the host framework (com.dcproxy): not the real one. The pay plug-in the framework loads and calls. */
package com.dcproxy.framework.plugin;

import com.dcproxy.framework.bean.DcPayParam;

public interface IPayPlugin {
    void pay(DcPayParam param);
}
