/* Stand-in for AndEngine's update handler type (org.andengine.engine.handler), plain: no frames run. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
}
