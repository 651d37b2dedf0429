/* Stand-in for AndEngine's frame-rate logger (org.andengine.entity.util.FPSLogger), plain: no frames run. */
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
}
