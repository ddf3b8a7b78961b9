/*
 * Keeps a single lazily created, process-wide pool of reference-counted textures keyed by width,
 * height, target and a type mark. Each obtain method holds the entries lock, looks for a matching
 * entry, acquires it if one is found and otherwise creates the texture, registers it and acquires
 * it, so a new entry starts at count 1. releaseTexture lowers a count, the two release sweeps
 * destroy and drop entries whose count is zero or below, and clearPool drops every entry. GL
 * deletion in clearPool depends on the thread name set through setThreadName.
 */
package app.media.frame;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TexturePool {

	private static TexturePool instance;
	private final List<PoolEntry> entries = new CopyOnWriteArrayList<>();
	boolean debug = false;

	private String threadName;

	private int filter = -1;

	public static TexturePool getInstance() {

		if (instance == null)
			instance = new TexturePool();
		return instance;
	}

	private TexturePool() {}


	public void releaseUnreferencedTextures() {
		synchronized (entries) {
			List<PoolEntry> xs = new ArrayList<>();
			for (PoolEntry pe :entries ) {
				// Texture2D framebuffers are left out of this sweep, so they stay pooled at count
				// zero for reuse by obtainFramebuffer, and only releaseUnreferenced or clearPool
				// removes them.
				if (pe.referenceCount <= 0 && (!(pe.texture instanceof Texture2D))) {
					pe.texture.destroy();
					xs.add(pe);
				}
			}
			entries.removeAll(xs);
		}

	}

	public void releaseUnreferenced() {
		synchronized (entries) {
			List<PoolEntry> xs = new ArrayList<>();
			for (PoolEntry pe :entries ) {
				if (pe.referenceCount <= 0) {
					pe.texture.destroy();
					xs.add(pe);
				}
			}
			entries.removeAll(xs);
		}
	}

	public void clearPool() {
		synchronized (entries) {
			// The snapshot lets the live list be emptied before any texture is torn down, while
			// the loop still visits every former entry.
			List<PoolEntry> xs = new ArrayList<>(entries);
			entries.clear();
			if (debug)
				Log.i("GLTexturePool", "clearPool ");
			for (PoolEntry pe : xs) {
				// GL objects can only be deleted on the thread owning the context
				if ((Thread.currentThread().getName()).equals(threadName))
					pe.texture.destroy();
				// release runs for every entry, but destroy runs only on the thread named by
				// setThreadName; if no name was set, equals(null) is false and no GL object is
				// deleted here.
				pe.texture.release();
			}
		}
	}

	public void releaseTexture(BaseTexture texture) {

		synchronized (entries) {
			for (int i = 0; i < entries.size(); i++) {
				PoolEntry pe = entries.get(i);
				if (pe.texture == texture) {
					// Only the first entry holding this exact instance is decremented; releasing
					// more often than obtaining drives the count below zero, which the sweeps
					// still treat as unreferenced.
					pe.release();
					break;
				}
			}
		}
	}


	public BitmapTexture obtainTexture( int inWidth, int inHeight, String m) {
		synchronized (entries) {
			boolean b = false;
			BitmapTexture t = null;
			// The probe doubles as the new entry when nothing matches; target stays 0 with this
			// constructor.
			PoolEntry x = new PoolEntry( inWidth, inHeight, m);
			for (PoolEntry pe : entries) {

				// Bitmap entries are shared: a match is reused whatever its count, and the cast
				// relies on mark m naming only BitmapTexture entries. With m null, matches never
				// succeeds, so every call creates a new entry.
				if (pe.matches(x)) {
					b = true;
					t = (BitmapTexture) pe.texture;
					pe.acquire();
					break;
				}
			}
			if (!b) {
				t = new BitmapTexture(inWidth, inHeight);
				if (filter != -1)
					t.setFilterMode(filter);
				x.setTexture(t);
				entries.add(x);
				x.acquire();

			}
			return t;
		}
	}

	public SurfaceCanvasTexture obtainExternalTexture(  int inWidth, int inHeight, String m) {

		synchronized (entries) {
			boolean b = false;
			SurfaceCanvasTexture t = null;
			PoolEntry x = new PoolEntry( inWidth, inHeight, m == null ? SurfaceCanvasTexture.class.getName() : m);
			for (PoolEntry pe : entries) {
				// A count of zero or more accepts shared use, so a surface texture can be handed
				// to several holders at once.
				if (pe.matches(x) && pe.referenceCount >= 0) {
					b = true;
					t = (SurfaceCanvasTexture) pe.texture;
					pe.acquire();
					break;
				}
			}
			if (!b) {
				t = new SurfaceCanvasTexture(inWidth, inHeight);
				if (filter != -1)
					t.setFilterMode(filter);
				x.setTexture(t);
				entries.add(x);
				x.acquire();
				if (debug)
					Log.i("GLTexturePool", "new oes  "+t.getIndex()+" pool size "+ entries.size());
			}

			return t;
		}
	}
	public Texture2D obtainFramebuffer( int inWidth, int inHeight) {
		synchronized (entries) {
			boolean b = false;
			Texture2D t = null;
			PoolEntry x = new PoolEntry( inWidth, inHeight, Texture2D.class.getName());
			for (PoolEntry pe : entries) {

				// Framebuffers are exclusive: only an entry at count zero is reused, so a busy
				// 1280x720 target makes the pool create a second one.
				if (pe.matches(x) && pe.referenceCount == 0) {
					b = true;
					t = (Texture2D) pe.texture;
					pe.acquire();
					break;
				}
			}
			if (!b) {
				t = new Texture2D( inWidth, inHeight);
				x.setTexture(t);
				entries.add(x);
				x.acquire();

				if (debug)
					Log.i("GLTexturePool", " new fbo " + inWidth +" x "+inHeight+ " id: " +t.getIndex()+ " size " + entries.size());
			}
			return t;
		}
	}

	public OesTexture obtainOesTexture() {

		synchronized (entries) {
			boolean b = false;
			OesTexture t = null;
			// External textures have no known size, so all of them share the key -1 x -1 plus the
			// class name and are told apart only by their counts.
			PoolEntry x = new PoolEntry( -1, -1, OesTexture.class.getName());
			for (PoolEntry pe : entries) {
				if (pe.matches(x) && pe.referenceCount == 0) {
					b = true;
					t = (OesTexture) pe.texture;
					pe.acquire();
					if (debug)
						Log.i("GLTexturePool", " get OES id "+t.getIndex());
					break;
				}
			}
			if (!b) {
				t = new OesTexture( -1, -1);
				if (filter != -1)
					t.setFilterMode(filter);
				x.setTexture(t);
				entries.add(x);
				x.acquire();
				if (debug)
					Log.i("GLTexturePool", " new OES id "+t.getIndex());
			}

			return t;
		}
	}
	public YuvTexture obtainYuvTexture( int mTextureTarget, int inWidth, int inHeight) {

		synchronized (entries) {
			boolean b = false;
			YuvTexture t = null;

			// The first argument is stored as the entry's target and also passed as YuvTexture's
			// first constructor parameter, so two requests differing in it never share a texture.
			PoolEntry x = new PoolEntry( mTextureTarget, inWidth, inHeight, YuvTexture.class.getName());
			for (PoolEntry pe : entries) {
				if (pe.matches(x) && pe.referenceCount == 0) {
					b = true;
					t = (YuvTexture) pe.texture;
					pe.acquire();
					break;
				}
			}
			if (!b) {
				t = new YuvTexture( mTextureTarget, inWidth, inHeight);
				if (filter != -1)
					t.setFilterMode(filter);
				x.setTexture(t);
				entries.add(x);
				x.acquire();

				if (debug)
					Log.i("GLTexturePool", "### new yuv  -- size" + entries.size());
			}
			return t;
		}
	}



	private static class PoolEntry {
		int referenceCount;
		BaseTexture texture;

		int width,height,target;
		String mark;


		public PoolEntry( int width, int height, String mark) {

			this.width = width;
			this.height = height;
			this.mark = mark;
		}
		public PoolEntry( int target, int width, int height, String mark) {

			this.width = width;
			this.height = height;
			this.target = target;
			this.mark = mark;
		}

		public int acquire() {
			return ++referenceCount;
		}

		public int release() {
			return --referenceCount;
		}

		public boolean matches(PoolEntry x) {
			// A null mark never matches, not even another null, which keeps unnamed entries from
			// being reused.
			return x.width == width && x.height == height && x.target == target
					&& mark != null && mark.equals(x.mark);
		}

		public void setTexture( BaseTexture t) {
			texture = t;
		}


		@Override
		public String toString() {
			return "{" +
					"glTexture=" + texture +
					", referenceCount=" + referenceCount +
					", mark='" + mark + '\'' +
					", width=" + width +
					", height=" + height +
					'}';
		}


	}

	public void setThreadName(String n)
	{
		threadName = n;
	}

	public void setFilter(int f)
	{
		filter = f;
	}
}
