/** The tests draw real pixels: one graphics mode for all, so they share one sandbox and stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package gfan.com.bole;

import org.robolectric.annotation.GraphicsMode;
