/* Stand-in for AndEngine's vertex buffer manager (org.andengine.opengl.vbo), plain: nothing is drawn. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
