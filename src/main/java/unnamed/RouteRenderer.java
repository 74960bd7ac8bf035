/*
 * Draws a parsed LayerData onto a TileCanvas and returns that canvas's bitmap. render paints a
 * fixed 960×600 background, then polylines, then links in two passes (all edges, then all fills),
 * then labels with optional bordered boxes, and finally a compass image. RouteParser.parse writes
 * the header fields and layerData. Every table colour goes through colorAt and gets full alpha.
 * All drawing shares mapCanvas.paint, so settings made in one step, such as the STROKE style, stay
 * on the paint for later steps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;

public final class RouteRenderer {
	public byte             hasLabelTable; 
	public byte             hasLinkTable;
	public byte             hasMarkerTable;
	public byte             hasExtendedInfo;
	public byte             styleType;

	public LayerData layerData;

	public TileCanvas mapCanvas;

	private static int lineColor = 0xff041831;
	private final int stride = 3;

	public static  String tag = "";
	
	public RouteRenderer(TileCanvas canvas) {
		layerData = new LayerData();
		mapCanvas = canvas;
	}
	
	public Bitmap render() {
		if (null == mapCanvas) {
			return null;
		}

		// The background polygon repeats (0, 0) at the end to close its outline.
		Point2[] points = { new Point2(0, 0), new Point2(960, 0),
				new Point2(960, 600), new Point2(0, 600), new Point2(0, 0) };

		mapCanvas.fillPolygon(points, points.length, lineColor);

		for (int i = 0; i < layerData.polylines.size(); i++) {
			RoutePolyline polyline = layerData.polylines.get(i);
			if (null == mapCanvas) {
				continue;
			}
			int maxNum = polyline.points.size();
			Point2 begin = new Point2(0, 0);
			Point2 end = new Point2(0, 0);
			// Each pair of consecutive points is drawn as its own path, so n points give n-1
			// segments and a single-point polyline draws nothing.
			for (int j = 0; j < maxNum - 1; ++j) {
				begin.set(polyline.points.get(j).x, polyline.points.get(j).y);
				end.set(polyline.points.get(j + 1).x, polyline.points.get(j + 1).y);

				int color = 0xff000000;
				// The table holds 24-bit values, and the OR adds opaque alpha: a colour 0x336699
				// becomes 0xff336699.
				color = color | colorAt(polyline.colorIndex);

				Paint paint = mapCanvas.paint;
				paint.setColor(color);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3.0F);
				if (polyline.dashed == 0) {
					Path path = new Path();
					path.moveTo(begin.x, begin.y);
					path.lineTo(end.x, end.y);
					mapCanvas.canvas.drawPath(path, paint);
				} else {
					// 虚线绘制后恢复原有的 PathEffect
					PathEffect oldEffect = paint.getPathEffect();
					// The dash pattern is 5 on, 5 off with phase 1. Because each segment is a
					// separate path, the pattern restarts at every vertex.
					paint.setPathEffect(new DashPathEffect(new float[] { 5.0F, 5.0F, 5.0F, 5.0F }, 1.0F));
					Path path = new Path();
					path.moveTo(begin.x, begin.y);
					path.lineTo(end.x, end.y);
					mapCanvas.canvas.drawPath(path, paint);
					paint.setPathEffect(oldEffect);
				}
			}
		}

		// All edges are drawn before any fill, so a fill drawn later paints over any edge lying
		// inside its area.
		for (int i = 0; i < layerData.links.size(); i++) {
			drawLink(layerData.links.get(i), true);
		}
		for (int i = 0; i < layerData.links.size(); i++) {
			drawLink(layerData.links.get(i), false);
		}
		for (int i = 0; i < layerData.labels.size(); i++) {
			Label label = layerData.labels.get(i);
			int x = label.position.x;
			int y = label.position.y;

			int height = label.fontSize;

			boolean rotate = false;

			// A vertical label's height is fontSize times its character count; for example, size
			// 12 with 5 characters gives 60.
			if (1 == label.vertical) {
				height = label.fontSize * label.text.length();
				rotate = true;
			}

			int width = mapCanvas.measureText(label.text, label.fontSize, rotate);
			int borderWidth = 4;

			// The box is padded by 4 px on every side and closed by repeating its first corner.
			if (label.hasBorder != 0) {

				Point2[] points2 = { new Point2(x - borderWidth, y - borderWidth),
						new Point2(x + width + borderWidth, y - borderWidth),
						new Point2(x + width + borderWidth, y + height + borderWidth),
						new Point2(x - borderWidth, y + height + borderWidth),
						new Point2(x - borderWidth, y - borderWidth) };

				int color1 = 0xff000000 | colorAt(label.edgeColorIndex);
				int color2 = 0xff000000 | colorAt(label.backgroundColorIndex);

				// The edge is drawn first and the background filled second, using the same five
				// points.
				mapCanvas.drawPolygonEdge(points2, points2.length, color1);// edge
				mapCanvas.fillPolygon(points2, points2.length, color2);// background
			}

			// textColor is used as a colour value directly, not looked up through colorAt, and is
			// inverted: 0x000005 becomes 0xfffffa.
			int textColor = 0xff000000 | (0xffffff - label.textColor);
			Point2 beginPoint = new Point2(label.position.x, label.position.y);
			if (0 == label.vertical) {
				Paint paint = mapCanvas.paint;
				paint.setTextSize(label.fontSize);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTypeface(Typeface.SANS_SERIF);
				paint.setColor(textColor);
				// drawText places text on its baseline, so the baseline is offset by 0.78 ×
				// fontSize; size 20 at y 100 draws at 115.6.
				mapCanvas.canvas.drawText(label.text, beginPoint.x, (float) (label.fontSize * 0.78 + beginPoint.y), paint);
			}
			else {
				mapCanvas.drawVerticalText(label.text, label.fontSize, beginPoint, textColor);
			}

		}

		// The compass is drawn at (790, 523) in the 960×600 frame, and only when its bytes decode
		// to a bitmap.
		byte[] compassBytes = CompassImage.load(mapCanvas.resource);
		Bitmap compass = BitmapFactory.decodeByteArray(compassBytes, 0, compassBytes.length);
		if (compass != null) {
			mapCanvas.canvas.drawBitmap(compass, 790.0F, 523.0F, mapCanvas.paint);
		}

		return mapCanvas.bitmap;
	}

	/**
	 * The background pass outlines only links that have an edge; the foreground pass fills every
	 * link. A link needs at least one point, which readLinks always adds.
	 */
	private void drawLink(LinkLine link, boolean background) {
		if (null == mapCanvas) {
			return;
		}
		
		if (background && link.hasEdge == 0) {
			return;
		}

		int count =link.points.size();
		Vertex firstPoint = link.points.get(0);
		Vertex lastPoint = link.points.get(count-1);
		
		// An open outline is closed by appending the first point: A, B, C with C ≠ A becomes A, B,
		// C, A, while an already closed list is copied unchanged.
		boolean isClosed = true;
		if (firstPoint.x != lastPoint.x
				|| firstPoint.y != lastPoint.y){
			isClosed = false;
			count++;
		}
		
		Point2[] points = new Point2[count];
		int i = 0;
		int max = count;
		for (i = 0; i < max; ++i) {
			if (false==isClosed && i == max-1)
			{
				points[i] = new Point2(link.points.get(0).x, link.points.get(0).y);
			}
			else
			{
				points[i] = new Point2(link.points.get(i).x, link.points.get(i).y);
			}
		}

		if (background && link.hasEdge != 0) {
			int color1 = 0xff000000;
			color1 = color1 | colorAt(link.edgeColorIndex);
			mapCanvas.drawPolygonEdge(points, points.length, color1);
		} else {
			int color2 = 0xff000000;
			color2 = color2 | colorAt(link.fillColorIndex);
			mapCanvas.fillPolygon(points, points.length, color2);
		}
	}

	/**
	 * An index outside the table gives 0, which becomes opaque black after the caller ORs in the
	 * alpha.
	 */
	private int colorAt(int index) {
		if (index < 0 || index >= layerData.colors.size()) {
			return 0;
		}
		return layerData.colors.get(index);
	}
}
