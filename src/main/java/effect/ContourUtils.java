/*
 * Turns a single-channel mask into outline points. The mask holds one byte per pixel in row-major
 * order at index y*w+x. dilate grows the mask into discs, clearBorder blanks a two-pixel frame in
 * place, and findBrightPoints scans for near-white pixels that sit on an edge, using hasEdge as
 * its test. Callers chain them in that order, so the frame clearing and the point search work on
 * the dilated copy rather than the caller's bytes. The static workerPool is created on the first
 * dilate call and reused by later ones.
 */
package effect;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.stream.IntStream;

public abstract class ContourUtils {


	// Expands every non-zero pixel into a filled disc of the given radius
	public static byte[] dilate(byte[] pixels, int w, int h, int radius) {
		// A null array, or one whose length is not w*h, comes back unchanged instead of as a
		// dilated copy.
		if (pixels == null || pixels.length != w * h) return pixels;
		byte[] result = new byte[w * h];
		// The disc is precomputed once; radius 2 gives 13 offsets, every (dx,dy) with dx*dx+dy*dy
		// at most 4.
		List<int[]> offsets = new ArrayList<>();
		for (int dy = -radius; dy <= radius; dy++) {
			for (int dx = -radius; dx <= radius; dx++) {
				if (dx * dx + dy * dy <= radius * radius) {
					offsets.add(new int[]{dx, dy});
				}
			}
		}
		int[][] offsetArray = offsets.toArray(new int[0][]);

		if(workerPool==null){
			workerPool = new ForkJoinPool(Runtime.getRuntime().availableProcessors());
		}
		ForkJoinTask<?> task=null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Rows run in parallel and may write to the same output cell, but every write stores
			// 255, so the result does not depend on order.
			task= workerPool.submit(() ->
					IntStream.range(0, h).parallel().forEach(y -> {
						for (int x = 0; x < w; x++) {
							if ((pixels[y * w + x] & 0xFF) > 0) {
								for (int[] offset : offsetArray) {
									int nx = x + offset[0];
									int ny = y + offset[1];
									if (nx >= 0 && ny >= 0 && nx < w && ny < h) {
										result[ny * w + nx] = (byte) 255;
									}
								}
							}
						}
					})
			);
		}
		if(task!=null){
			// Blocks until every row has been processed, so the returned array is complete.
			task.join();
		}
		return result;
	}

	public static ForkJoinPool workerPool;

	/**
	 * Collects pixels brighter than 230 that differ from some neighbour by more than 20, scanning
	 * row by row. Each accepted pixel marks its eight neighbours visited, so the pixel to its
	 * right and the three below it cannot be taken. A thick bright band is thinned to roughly
	 * every second pixel.
	 */
	public static List<float[]> findBrightPoints(byte[] pixels, int width, int height) {
		boolean[] visited=new boolean[width*height];
		List<float[]> points=new ArrayList<>();
		int[] dx = new int[]{-1, 0, 1, -1, 1, -1, 0, 1};
		int[] dy = new int[]{-1, -1, -1, 0, 0, 1, 1, 1};
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int brightness = pixels[y * width + x] & 0xFF;
				if (brightness > 230 && hasEdge(pixels,width,height,x,y)&&!visited[y * width + x]) {
					visited[y * width + x]=true;
					for(int i=0;i<8;i++){
						int dx1 = x + dx[i];
						int dy1 = y + dy[i];
						if(dx1>=0&&dy1>=0&&dx1<width&&dy1<height){
							visited[dy1*width+dx1]=true;
						}
					}
					points.add(new float[]{x,y});
				}
			}
		}
		return points;
	}

	public static boolean hasEdge(byte[] pixels, int width, int height, int centerX, int centerY) {
		int threshold = 20; // 边缘灰度差阈值
		// All nine cells of the 3x3 block are checked, including the centre, whose difference is
		// zero. Cells outside the image are skipped, so a corner pixel has only three real
		// neighbours to compare.
		int centerGray = pixels[centerY * width + centerX] & 0xFF;


		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				int x = centerX + dx;
				int y = centerY + dy;
				if (x >= 0 && x < width && y >= 0 && y < height) {
					int neighborGray = pixels[y * width + x] & 0xFF;
					int diff = Math.abs(neighborGray - centerGray);
					if (diff > threshold) {
						return true;
					}
				}
			}
		}
		return false;
	}


	public static   void clearBorder(byte[] bytes, int width, int height) {
		// Zeroes two rows at the top and bottom, then two columns at each side, modifying the
		// array in place. Width and height must both be at least 2.
		int borderWidth = 2;

// 上黑边
		for (int y = 0; y < borderWidth; y++) {
			for (int x = 0; x < width; x++) {
				bytes[y * width + x] = (byte) 0;
			}
		}

// 下黑边
		for (int y = height - borderWidth; y < height; y++) {
			for (int x = 0; x < width; x++) {
				bytes[y * width + x] = (byte) 0;
			}
		}

// 左黑边
		for (int x = 0; x < borderWidth; x++) {
			for (int y = borderWidth; (y+borderWidth) < height; y++) {
				bytes[y * width + x] = (byte) 0;
			}
		}

// 右黑边
		for (int x = width - borderWidth; x < width; x++) {
			for (int y = borderWidth; (y+borderWidth) < height; y++) {
				bytes[y * width + x] = (byte) 0;
			}
		}

	}


}
