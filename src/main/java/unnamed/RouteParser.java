/*
 * Decodes a binary route tile from a ByteBuffer into a RouteRenderer. parse reads a flag byte and
 * optional 24-bit section lengths. When extended info is flagged, readLayerData fills the
 * renderer's LayerData with a colour table and then, in fixed order, labels, polylines, links and
 * markers. All readers consume the same buffer sequentially, so each must read exactly its own
 * bytes for the next to start in the right place. Integers are read little-endian by
 * readUnsigned24, and vertices use a packed 3-byte form decoded by readCoordinate.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public final class RouteParser {
	private RouteRenderer renderer = null;
	/**
	 * Header section lengths; they feed only the total-size check in parse.
	 */
	private int idLength;
	private int nameLength;
	private int dataLength;

	/**
	 * One decoded 3-byte vertex: x and y are signed 11-bit values in -1024..1023, and flag is a
	 * signed 2-bit value in -2..1.
	 */
	final class Coordinate {
		int    x;
		int    y;
		int flag;
	}

	/**
	 * Returns false for a null buffer or renderer, a non-positive length, declared sizes that
	 * exceed length, or a BufferUnderflowException anywhere in parsing, including inside the
	 * section readers. Otherwise it returns the readLayerData result, or true when no extended
	 * info is flagged and no layer data is read.
	 */
	public final boolean parse(ByteBuffer buffer, int length, RouteRenderer routeRenderer) {
		// The section readers take the colour index width from renderer.layerData, so the field
		// must be set before readLayerData runs.
		renderer = routeRenderer;
		if (null == buffer || 0 >= length || null == routeRenderer) {
			return false;
		}

		boolean isSuccess = true;
		try {
			// Bits 0-2 hold the style type; bits 3, 4, 5 and 6 flag the label table, link table,
			// marker table and extended info. For example, 0x48 gives style 0 with the label and
			// extended flags set.
			byte tag = buffer.get();
			routeRenderer.styleType = (byte)(0x07 & tag);
			routeRenderer.hasLabelTable  = (byte)((0x08 & tag) >> 3);
			routeRenderer.hasLinkTable   = (byte)((0x10 & tag) >> 4);
			routeRenderer.hasMarkerTable = (byte)((0x20 & tag) >> 5);
			routeRenderer.hasExtendedInfo = (byte)((0x40 & tag) >> 6);

			idLength = 0;
			// Each optional length takes 3 bytes and appears only when its flag is set, in label,
			// link, extended order. The marker flag reads no length.
			byte[] buf = new byte[3];
			if (routeRenderer.hasLabelTable != 0) {
				buffer.get(buf);
				idLength = readUnsigned24(buf);
			}

			nameLength = 0;
			if (routeRenderer.hasLinkTable != 0) {
				buffer.get(buf);
				nameLength = readUnsigned24(buf);
			}

			dataLength = 0;
			if (routeRenderer.hasExtendedInfo != 0) {
				buffer.get(buf);
				dataLength = readUnsigned24(buf);

				// The three sizes plus the one flag byte must fit in length; for example, sizes
				// 10, 20 and 30 need a length of at least 61.
				if (length < idLength + nameLength + dataLength + 1) {
					return false;
				}

				isSuccess = readLayerData(buffer, routeRenderer.layerData);
			}
		} catch (BufferUnderflowException e) {
			return false;
		}

		return isSuccess;
	}

	/**
	 * Sums byte i as (b & 0xff) << 8*i, little-endian, so {0x10, 0x02, 0x00} gives 0x10 + 0x200 =
	 * 528. It is called with 3-byte arrays for sizes and colours, and with colorIndexSize-byte
	 * arrays for colour indices.
	 */
	private static int readUnsigned24(byte[] buffer) {
		int result = 0;
		int i = 0;
		int max = buffer.length;

		for (i = 0; i < max; ++i) {
			int temp = (0xff & buffer[i]) << i * 8;
			System.out.println(temp);
			result += temp;
		}

		return result;
	}

	/**
	 * labelCount is the label section length from the layer header and only gates entry. The
	 * number of labels is the short read after a tag byte. Returns false on an empty buffer or a
	 * text length outside 0..remaining, and labels parsed before that point stay in dest.
	 */
	private boolean readLabels(ByteBuffer buffer, int labelCount, Vector<Label> dest) {
		if (buffer.remaining() <= 0 || labelCount <= 0) {
			return false;
		}
		byte tag = buffer.get();
		// The byte tag is sign-extended, but & 0xf0 keeps only the high nibble, so the result is
		// 0..15. It sets the byte width of each coordinate read for the extra vertices below.
		byte nameLength = (byte) ((0xf0 & tag) >> 4);
		short count = buffer.getShort();
		int i;

		byte[] byte3 = new byte[3];
		byte[] byteName = new byte[nameLength];

		for (i = 0; i < count; ++i) {
			Label label = new Label();
			int j;
			short pointCount = buffer.getShort();
			buffer.get(byte3);
			// Only the first vertex sets the label position, and its flag bits are ignored.
			Coordinate coordinate = readCoordinate(byte3);
			
			label.position.x = coordinate.x;
			label.position.y = coordinate.y;
			// 其余顶点只读取，不保存
			for (j = 0; j < pointCount - 1; ++j) {
				Vertex v = new Vertex();
				v.x = 0;
				buffer.get(byteName);

				v.x = readUnsigned24(byteName);
				v.y = 0;
				buffer.get(byteName);

				v.y = readUnsigned24(byteName);
			}

			label.fontSize = buffer.get();
			tag = buffer.get();
			label.vertical = (byte) ((tag) & 0x01);
			label.hasBorder = (byte) ((tag & 0x02) >> 1);
			label.attribute = buffer.get();
			// textLength is a signed byte, so a stored length of 128..255 reads as negative and is
			// rejected by the check below.
			label.textLength = buffer.get();
			label.text = "";
			if (label.textLength < 0 || label.textLength > buffer.remaining()) {
				return false;
			}
			byte[] byteID = new byte[label.textLength];
			buffer.get(byteID);
			try {
				// The text bytes are GBK; if that charset is unavailable, the label is dropped and
				// the loop moves on to the next.
				label.text = new String(byteID, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				continue;
			}
			// CR and LF are removed, so text.length(), which render uses for vertical label
			// height, counts only the characters that are drawn.
			label.text = label.text.replace("\r", "");
			label.text = label.text.replace("\n", "");

			label.textColor = 0;
			// Colour indices are colorIndexSize bytes wide; readLayerData sets that width before
			// any section reader runs.
			byte[] byteFont = new byte[renderer.layerData.colorIndexSize];
			buffer.get(byteFont);
			label.textColor = readUnsigned24(byteFont);
			// With the border flag set, an edge colour index and then a background colour index
			// follow, in that order.
			if (label.hasBorder != 0) {
				label.edgeColorIndex = 0;
				byte[] byteBorder = new byte[renderer.layerData.colorIndexSize];
				buffer.get(byteBorder);
				label.edgeColorIndex = readUnsigned24(byteBorder);

				label.backgroundColorIndex = 0;
				byte[] byteBorder2 = new byte[renderer.layerData.colorIndexSize];
				buffer.get(byteBorder2);
				label.backgroundColorIndex = readUnsigned24(byteBorder2);
			}

			dest.add(label);
		}
		return true;
	}

	private Coordinate readCoordinate(byte[] buffer) {
		Coordinate coordinate = new Coordinate();
		coordinate.x = 0;
		coordinate.y = 0;
		coordinate.flag = 0;

		// x takes all 8 bits of byte 0 and the low 3 bits of byte 1, giving 11 bits. For example,
		// {0xFF, 0x07, 0x00} gives 2047, and the check below turns it into -1.
		coordinate.x += buffer[0] & 0xFF;
		coordinate.x += (buffer[1] << 8) & 0x700;
		
		if (coordinate.x > 1023) {
			coordinate.x -= 2048;
		}

		
		// y takes the high 5 bits of byte 1 and the low 6 bits of byte 2; the & 0x1F mask drops
		// the sign extension of a negative byte.
		coordinate.y += (buffer[1] >> 3) & 0x1F;
		coordinate.y += (buffer[2] << 5) & 0x7E0;

		if (coordinate.y > 1023) {
			coordinate.y -= 2048;
		}

		
		// flag is the top 2 bits of byte 2. If those bits are 11, the value is 3, and the step
		// below turns it into -1.
		coordinate.flag = (buffer[2] & 0xC0) >> 6;

		if (coordinate.flag > 1) {
			coordinate.flag -= 4;
		}

		return coordinate;
	}

	/**
	 * do/while(false) lets any break return false. Only an empty buffer, a null layerData or a
	 * readLabels failure do so, because the results of the other section readers are ignored.
	 * Colours and section items are appended, so a reused LayerData keeps its earlier entries.
	 */
	private boolean readLayerData(ByteBuffer buffer, LayerData layerData) {

		boolean isSuccess = false;
		do {
			if (buffer.remaining() <= 0 || null == layerData) {
				break;
			}

			layerData.header = buffer.get();
			byte tag = buffer.get();
			layerData.colorIndexSize = (byte) (tag & 0x01);
			// After this line colorIndexSize is 1 whatever bit 0 held, so each colour index read
			// later is one byte.
			layerData.colorIndexSize = 1;
			layerData.hasLabels = (byte) ((tag & 0x02) >> 1);
			layerData.hasPolylines = (byte) ((tag & 0x04) >> 2);
			layerData.hasLinks = (byte) ((tag & 0x08) >> 3);
			layerData.hasMarkers = (byte) ((tag & 0x10) >> 4);

			// The colour count is a signed byte; a value above 127 reads as negative, and then no
			// colours are read.
			byte count = buffer.get();
			int i, max = count;
			byte[] p = new byte[3];

			for (i = 0; i < max; ++i) {
				buffer.get(p);
				layerData.colors.add(readUnsigned24(p));
			}

			// The four section lengths follow the colour table in flag order, and the section
			// readers use them only as non-zero gates.
			layerData.labelDataLength = 0;
			if (layerData.hasLabels != 0) {
				buffer.get(p);
				layerData.labelDataLength = readUnsigned24(p);
			}

			layerData.polylineDataLength = 0;
			if (layerData.hasPolylines != 0) {
				buffer.get(p);
				layerData.polylineDataLength = readUnsigned24(p);
			}

			layerData.linkDataLength = 0;
			if (layerData.hasLinks != 0) {
				buffer.get(p);
				layerData.linkDataLength = readUnsigned24(p);
			}

			layerData.markerDataLength = 0;
			if (layerData.hasMarkers != 0) {
				buffer.get(p);
				layerData.markerDataLength = readUnsigned24(p);
			}

			// The sections are read in fixed order: labels, polylines, links, markers. Each starts
			// where the previous one stopped.
			if (layerData.hasLabels != 0) {
				if (!readLabels(buffer, layerData.labelDataLength, layerData.labels)) {
					break;
				}
			}

			if (layerData.hasPolylines != 0) {
				readPolylines(buffer, layerData.polylineDataLength, layerData.polylines);
			}

			if (layerData.hasLinks != 0) {
				readLinks(buffer, layerData.linkDataLength, layerData.links);
			}

			if (layerData.hasMarkers != 0) {
				readMarkers(buffer, layerData.markerDataLength, layerData.markers);
			}

			isSuccess = true;
		} while (false);

		return isSuccess;
	}

	/**
	 * Layout: one skipped byte, then a short polyline count. Each polyline has a short point
	 * count, the packed points, a type byte, a flag byte, and one or two colour indices.
	 */
	private boolean readPolylines(ByteBuffer buffer, int polyNum, Vector<RoutePolyline> polyVect) {
		if (buffer.remaining() <= 0 || polyNum <= 0) {
			return false;
		}

		buffer.get();
		short polyline_count = buffer.getShort();

		byte[] point = new byte[3];
		int i;
		for (i = 0; i < polyline_count; ++i) {
			RoutePolyline routePolyline = new RoutePolyline();
			short polyPointCount = buffer.getShort();
			buffer.get(point);

			Vertex vertex;
			vertex = new Vertex();

			Coordinate coordinate = readCoordinate(point);
			vertex.x = coordinate.x;
			vertex.y = coordinate.y;
			routePolyline.points.add(vertex);

			// 后续顶点均为相对首点的偏移
			int j;
			// The first vertex is always read. A point count of 0 or 1 adds only that vertex.
			for (j = 0; j < polyPointCount - 1; ++j) {
				buffer.get(point);
				coordinate = readCoordinate(point);
				Vertex v = new Vertex();
				v.x = coordinate.x;
				v.y = coordinate.y;

				// For example, a first vertex at (100, 50) and a decoded (-3, 4) give the point
				// (97, 54).
				v.x = v.x + vertex.x;
				
				v.y = v.y + vertex.y;

				routePolyline.points.add(v);
			}

			// In the flag byte, bit 0 selects a second colour index and bit 1 makes render draw
			// the polyline dashed.
			routePolyline.type = buffer.get();
			byte tag = buffer.get();
			routePolyline.hasSecondColor = tag & 0x01;
			routePolyline.dashed = (byte) ((tag & 0x02) >> 1);
			routePolyline.colorIndex = 0;
			
			byte[] p2 = new byte[renderer.layerData.colorIndexSize];
			buffer.get(p2);
			routePolyline.colorIndex  = readUnsigned24(p2);

			if (routePolyline.hasSecondColor != 0) {
				routePolyline.secondColorIndex = 0;
				// p2 is reused, so the second colour index has the same width as the first.
				buffer.get(p2);
				routePolyline.secondColorIndex  = readUnsigned24(p2);
			}

			polyVect.add(routePolyline);
		}

		return true;
	}

	/**
	 * Uses the same layout as readPolylines, but with no type byte. Bit 0 of the trailing flag
	 * marks an edge colour, and render uses it to outline the link.
	 */
	private boolean readLinks(ByteBuffer buffer, int linkCount, Vector<LinkLine> linkVect) {
		if (buffer.remaining() <= 0 || linkCount <= 0) {
			return false;
		}

		buffer.get();
		byte[] point = new byte[3];

		short linkLineCount = buffer.getShort();
		int i, j;
		for (i = 0; i < linkLineCount; ++i) {
			LinkLine linkLine = new LinkLine();
			short pointCount = buffer.getShort();
			Vertex vertex;

			vertex = new Vertex();
			buffer.get(point);

			Coordinate coordinate = readCoordinate(point);
			vertex.x = coordinate.x;
			vertex.y = coordinate.y;
			linkLine.points.add(vertex);

			// 后续顶点均为相对首点的偏移
			for (j = 0; pointCount > 0 && j < pointCount - 1; ++j) {
				buffer.get(point);
				coordinate = readCoordinate(point);
				Vertex v = new Vertex();
				v.x = coordinate.x;
				v.y = coordinate.y;

				v.x = v.x + vertex.x;
				
				v.y = v.y + vertex.y;

				linkLine.points.add(v);
			}

			// The flag byte follows the points directly, so the point count must be exact or every
			// later field misaligns.
			byte tag = buffer.get();
			linkLine.hasEdge = (byte) (tag & 0x01);

			byte[] p2 = new byte[renderer.layerData.colorIndexSize];
			linkLine.fillColorIndex = 0;
			buffer.get(p2);
			linkLine.fillColorIndex = readUnsigned24(p2);

			if (linkLine.hasEdge != 0) {
				linkLine.edgeColorIndex = 0;
				buffer.get(p2);
				linkLine.edgeColorIndex = readUnsigned24(p2);
			}

			linkVect.add(linkLine);
		}

		return true;
	}

	/**
	 * Only the leading byte and a short count are consumed; no per-marker bytes are read.
	 */
	private boolean readMarkers(ByteBuffer buffer, int markerCount, Vector<Marker> markerVect) {
		if (buffer.remaining() <= 0 || markerCount <= 0) {
			return false;
		}

		buffer.get();
		short count = buffer.getShort();

		// The vector receives count references to this one Marker object.
		Marker marker = new Marker();
		int i = 0;
		for (i = 0; i < count; ++i) {
			markerVect.add(marker);
		}

		return true;
	}
}
