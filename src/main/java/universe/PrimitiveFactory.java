package universe;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.image.TextureLoader;

import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TexCoordGeneration;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector4f;

/** Esta clase contiene métodos estáticos que producen <code>Box</code>
 * de <code>com.sun.j3d.utils.geometry</code>, texturizadas o coloreadas.
 * @see Box
 */
public class PrimitiveFactory {

	
	
	/** Genera una <code>Box</code> cúbica con una <code>BufferedImage</code> que decora sus 6 caras externas
	 * @param length Tamaño de la cara del cubo
	 * @param image Imagen aplicada a todas las caras
	 * */
	public final static Primitive createTexturizedCube( float length , BufferedImage image){
		// All sides are equal, so each face gets the same image stretched over a square.
		return createTexturizedBox(length, length, length, image);
	}
	
	/** Genera una <code>Box</code> cúbica con un vector de <code>BufferedImage</code> indicados en
	 * {@link Box#getShape}
	 * @param length Tamaño de la cara del cubo
	 * @param images Imagenes de las caras
	 */
	public final static Primitive createTexturizedCube( float length , BufferedImage[] images){
		return createTexturizedBox(length, length, length, images);
	}
	
	/**
	 * @param xDim Anchura de la caja
	 * @param yDim Altura de la caja
	 * @param zDim Profundidad de la caja
	 * @param image Una sóla imagen que será aplicada para las caras
	 * @return Una caja texturizada, usando una sola textura cargada con {@link com.sun.j3d.utils.image.TextureLoader}
	 * para todas sus caras
	 */
	public final static Primitive createTexturizedBox( float xDim, float yDim, float zDim, BufferedImage image){

		// Box takes half extents, so dividing by 2 makes the full size equal to the arguments. For
		// example, xDim 2 gives a box from -1 to 1 in X.
		Box result = new Box(xDim / 2, yDim / 2, zDim / 2, Box.GENERATE_TEXTURE_COORDS, null);
		// ALLOW_NON_POWER_OF_TWO lets images of any pixel size be loaded without being rescaled to
		// a power of two.
		TextureLoader loader = new TextureLoader(image, "RGB", TextureLoader.ALLOW_NON_POWER_OF_TWO);

		TextureAttributes ta = new TextureAttributes();
		// MODULATE combines the texture color with the face's own color instead of replacing it.
		ta.setTextureMode(TextureAttributes.MODULATE);

		Texture tex = loader.getTexture();
		// Clamping keeps edge texels at the border, so coordinates slightly outside 0..1 do not
		// wrap to the opposite side.
		tex.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
		tex.setBoundaryModeT(Texture.CLAMP_TO_EDGE);

		// Creamos 6 Apariencias, que serán usadas como las
		// aplicaciones en cada cara del cubo
		Appearance ap1 = new Appearance();
		Appearance ap2 = new Appearance();
		Appearance ap3 = new Appearance();
		Appearance ap4 = new Appearance();
		Appearance ap5 = new Appearance();
		Appearance ap6 = new Appearance();

		ap1.setTexCoordGeneration(generateTexCoord(result.getShape(Box.TOP)));
		ap1.setTexture(tex);
		ap1.setTextureAttributes(ta);
		// ap1 must have its texture and attributes set before it is cloned. The coordinate
		// generator copied here is replaced for each face right after.
		cloneTextureAppearance(ap1, ap2);
		cloneTextureAppearance(ap1, ap3);
		cloneTextureAppearance(ap1, ap4);
		cloneTextureAppearance(ap1, ap5);
		cloneTextureAppearance(ap1, ap6);

		// Each face needs its own generator, because the planes are fitted to that face's bounds.
		ap2.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BOTTOM)));
		ap3.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BACK)));
		ap4.setTexCoordGeneration(generateTexCoord(result.getShape(Box.FRONT)));
		ap5.setTexCoordGeneration(generateTexCoord(result.getShape(Box.RIGHT)));
		ap6.setTexCoordGeneration(generateTexCoord(result.getShape(Box.LEFT)));

		// All six faces share one Texture and one TextureAttributes object.
		result.setAppearance(Box.TOP, ap1);
		result.setAppearance(Box.BOTTOM, ap2);
		result.setAppearance(Box.BACK, ap3);
		result.setAppearance(Box.FRONT, ap4);
		result.setAppearance(Box.RIGHT, ap5);
		result.setAppearance(Box.LEFT, ap6);

		return result;
	}


    /**
     * @param xDim Anchura de la caja
     * @param yDim Altura de la caja
     * @param zDim Profundidad de la caja
     * @param image Una sóla imagen que será aplicada para las caras
     * @param alpha Transparencia (0.0f = solida, 1.0f = Invisible)
     * @return Una caja texturizada, usando una sola textura cargada con {@link com.sun.j3d.utils.image.TextureLoader}
     * para todas sus caras
     */
    public final static Primitive createTexturizedBoxAlpha( float xDim, float yDim, float zDim, BufferedImage image,float alpha){

        // Same construction as the single-image createTexturizedBox, plus transparency on every
        // face.
        Box result = new Box(xDim / 2, yDim / 2, zDim / 2, Box.GENERATE_TEXTURE_COORDS, null);
        TextureLoader loader = new TextureLoader(image, "RGB", TextureLoader.ALLOW_NON_POWER_OF_TWO);

        TextureAttributes ta = new TextureAttributes();
        ta.setTextureMode(TextureAttributes.MODULATE);

        Texture tex = loader.getTexture();
        tex.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
        tex.setBoundaryModeT(Texture.CLAMP_TO_EDGE);

        // Creamos 6 Apariencias, que serán usadas como las
        // aplicaciones en cada cara del cubo
        Appearance ap1 = new Appearance();
        Appearance ap2 = new Appearance();
        Appearance ap3 = new Appearance();
        Appearance ap4 = new Appearance();
        Appearance ap5 = new Appearance();
        Appearance ap6 = new Appearance();

        ap1.setTexCoordGeneration(generateTexCoord(result.getShape(Box.TOP)));

        // An alpha of 0 is solid and 1 is invisible. BLENDED mixes the face with what lies behind
        // it.
        TransparencyAttributes trans = new TransparencyAttributes();
        trans.setTransparency(alpha);
        trans.setTransparencyMode(TransparencyAttributes.BLENDED);

        ap1.setTexture(tex);
        ap1.setTextureAttributes(ta);
        // cloneTextureAppearance does not copy transparency, so it is set on each appearance
        // separately below.
        cloneTextureAppearance(ap1, ap2);
        cloneTextureAppearance(ap1, ap3);
        cloneTextureAppearance(ap1, ap4);
        cloneTextureAppearance(ap1, ap5);
        cloneTextureAppearance(ap1, ap6);

        ap2.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BOTTOM)));
        ap3.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BACK)));
        ap4.setTexCoordGeneration(generateTexCoord(result.getShape(Box.FRONT)));
        ap5.setTexCoordGeneration(generateTexCoord(result.getShape(Box.RIGHT)));
        ap6.setTexCoordGeneration(generateTexCoord(result.getShape(Box.LEFT)));

        // All six faces share one TransparencyAttributes object.
        ap1.setTransparencyAttributes(trans);
        ap2.setTransparencyAttributes(trans);
        ap3.setTransparencyAttributes(trans);
        ap4.setTransparencyAttributes(trans);
        ap5.setTransparencyAttributes(trans);
        ap6.setTransparencyAttributes(trans);

        result.setAppearance(Box.TOP, ap1);
        result.setAppearance(Box.BOTTOM, ap2);
        result.setAppearance(Box.BACK, ap3);
        result.setAppearance(Box.FRONT, ap4);
        result.setAppearance(Box.RIGHT, ap5);
        result.setAppearance(Box.LEFT, ap6);

        return result;
    }

	
	/** Crea una <code>Box</code> con un vector de <code>BufferedImage</code> indicados en
	 * {@link Box#getShape}. Este débe estar en el siguiente orden:
	 * <ol>
	 * <li><code>Box.TOP</code></li>
	 * <li><code>Box.BOTTOM</code></li>
	 * <li><code>Box.RIGHT</code></li>
	 * <li><code>Box.LEFT</code></li>
	 * <li><code>Box.FRONT</code></li>
	 * <li><code>Box.BACK</code></li>
	 * </ol>
	 * 
	 * 
	 * @param xDim Anchura de la caja
	 * @param yDim Altura de la caja
	 * @param zDim Profundidad de la caja
	 * @param images Imagenes de las caras
	 * @return Generador de caja
	 */
	public final static Primitive createTexturizedBox( float xDim, float yDim, float zDim, BufferedImage[] images){
		// images must hold at least six entries, ordered TOP, BOTTOM, RIGHT, LEFT, FRONT, BACK.
		// Extra entries are ignored.
		Box result = new Box(xDim / 2, yDim / 2, zDim / 2, Box.GENERATE_TEXTURE_COORDS, null);
		
		TextureAttributes ta = new TextureAttributes();
		ta.setTextureMode(TextureAttributes.MODULATE);
		
		Texture[] tex = new Texture[ 6 ];
		for( int i = 0; i < tex.length; i++ ){
			// Each image is loaded into its own texture, so faces can differ in size and content.
			tex[i] = new TextureLoader(images[i], "RGB", TextureLoader.ALLOW_NON_POWER_OF_TWO).getTexture();
			tex[i].setBoundaryModeS(Texture.CLAMP_TO_EDGE);
			tex[i].setBoundaryModeT(Texture.CLAMP_TO_EDGE);
		}
		
		// Creamos 6 Apariencias, que serán usadas como las
		// aplicaciones en cada cara del cubo
		Appearance ap1 = new Appearance();
		Appearance ap2 = new Appearance();
		Appearance ap3 = new Appearance();
		Appearance ap4 = new Appearance();
		Appearance ap5 = new Appearance();
		Appearance ap6 = new Appearance();
		

		//superior
		ap1.setTexCoordGeneration(generateTexCoord(result.getShape(Box.TOP)));
		//inferior
		ap2.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BOTTOM)));
		//trasera
		ap3.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BACK)));
		//delantera
		ap4.setTexCoordGeneration(generateTexCoord(result.getShape(Box.FRONT)));
		//lado derecho
		ap5.setTexCoordGeneration(generateTexCoord(result.getShape(Box.RIGHT)));
		//lado izquierdo
		ap6.setTexCoordGeneration(generateTexCoord(result.getShape(Box.LEFT)));

		// Indices follow the documented image order, not the order of the appearances. BACK uses
		// images[5], FRONT images[4], RIGHT images[2] and LEFT images[3].
		ap1.setTexture(tex[0]);
		ap1.setTextureAttributes(ta);

		ap2.setTexture(tex[1]);
		ap2.setTextureAttributes(ta);

		ap3.setTexture(tex[5]);
		ap3.setTextureAttributes(ta);

		ap4.setTexture(tex[4]);
		ap4.setTextureAttributes(ta);

		ap5.setTexture(tex[2]);
		ap5.setTextureAttributes(ta);

		ap6.setTexture(tex[3]);
		ap6.setTextureAttributes(ta);

		result.setAppearance(Box.TOP, ap1);
		result.setAppearance(Box.BOTTOM, ap2);
		result.setAppearance(Box.BACK, ap3);
		result.setAppearance(Box.FRONT, ap4);
		result.setAppearance(Box.RIGHT, ap5);
		result.setAppearance(Box.LEFT, ap6);
		
		return result;
	}



    /**
     * @param xDim Anchura de la caja
     * @param yDim Altura de la caja
     * @param zDim Profundidad de la caja
     * @param alpha Factor de transparencia de un grado de 0 a 1.
     * se utiliza BlendTransparency para en caso de varios objetos cercanos poder apreciar todo su color
     * y mejor significar el mundo virtual.
     * @param images Imagenes indicadas en {@link Box#getShape}. Este débe estar en el siguiente orden:
     * <ol>
     * <li><code>Box.TOP</code></li>
     * <li><code>Box.BOTTOM</code></li>
     * <li><code>Box.RIGHT</code></li>
     * <li><code>Box.LEFT</code></li>
     * <li><code>Box.FRONT</code></li>
     * <li><code>Box.BACK</code></li>
     * </ol>
     *
     * @return Generador de caja
     */
    public final static Primitive createTexturizedBoxAlpha( float xDim, float yDim, float zDim, BufferedImage[] images,float alpha){
        // Same as the array version of createTexturizedBox, with the same six-image order, plus
        // transparency on every face.
        Box result = new Box(xDim / 2, yDim / 2, zDim / 2, Box.GENERATE_TEXTURE_COORDS, null);

        TextureAttributes ta = new TextureAttributes();
        ta.setTextureMode(TextureAttributes.MODULATE);

        Texture[] tex = new Texture[ 6 ];
        for( int i = 0; i < tex.length; i++ ){
            tex[i] = new TextureLoader(images[i], "RGB", TextureLoader.ALLOW_NON_POWER_OF_TWO).getTexture();
            tex[i].setBoundaryModeS(Texture.CLAMP_TO_EDGE);
            tex[i].setBoundaryModeT(Texture.CLAMP_TO_EDGE);
        }

        // Creamos 6 Apariencias, que serán usadas como las
        // aplicaciones en cada cara del cubo
        Appearance ap1 = new Appearance();
        Appearance ap2 = new Appearance();
        Appearance ap3 = new Appearance();
        Appearance ap4 = new Appearance();
        Appearance ap5 = new Appearance();
        Appearance ap6 = new Appearance();


        //superior
        ap1.setTexCoordGeneration(generateTexCoord(result.getShape(Box.TOP)));
        //inferior
        ap2.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BOTTOM)));
        //trasera
        ap3.setTexCoordGeneration(generateTexCoord(result.getShape(Box.BACK)));
        //delantera
        ap4.setTexCoordGeneration(generateTexCoord(result.getShape(Box.FRONT)));
        //lado derecho
        ap5.setTexCoordGeneration(generateTexCoord(result.getShape(Box.RIGHT)));
        //lado izquierdo
        ap6.setTexCoordGeneration(generateTexCoord(result.getShape(Box.LEFT)));

        // One BLENDED transparency is shared by the six faces. An alpha of 0 is solid and 1 is
        // invisible.
        TransparencyAttributes trans = new TransparencyAttributes();
        trans.setTransparency(alpha);
        trans.setTransparencyMode(TransparencyAttributes.BLENDED);

        ap1.setTexture(tex[0]);
        ap1.setTextureAttributes(ta);

        ap2.setTexture(tex[1]);
        ap2.setTextureAttributes(ta);

        ap3.setTexture(tex[5]);
        ap3.setTextureAttributes(ta);

        ap4.setTexture(tex[4]);
        ap4.setTextureAttributes(ta);

        ap5.setTexture(tex[2]);
        ap5.setTextureAttributes(ta);

        ap6.setTexture(tex[3]);
        ap6.setTextureAttributes(ta);

        ap1.setTransparencyAttributes(trans);
        ap2.setTransparencyAttributes(trans);
        ap3.setTransparencyAttributes(trans);
        ap4.setTransparencyAttributes(trans);
        ap5.setTransparencyAttributes(trans);
        ap6.setTransparencyAttributes(trans);

        result.setAppearance(Box.TOP, ap1);
        result.setAppearance(Box.BOTTOM, ap2);
        result.setAppearance(Box.BACK, ap3);
        result.setAppearance(Box.FRONT, ap4);
        result.setAppearance(Box.RIGHT, ap5);
        result.setAppearance(Box.LEFT, ap6);

        return result;
    }
	
	/**
	 * @param source Desde donde copiar campos
	 * @param target El objetivo a transferir
	 */
	private static void cloneTextureAppearance(Appearance source, Appearance target){
		
		// Only these three texture settings are carried over. Transparency and other attributes of
		// target are left as they are.
		target.setTexture(source.getTexture());
		target.setTextureAttributes(source.getTextureAttributes());
		target.setTexCoordGeneration(source.getTexCoordGeneration());
		
	}
	
	/** Genera una caja de color con lados iguales.
	 * 
	 * @param scale Tamaño de los lados
	 * @param colorVec Color de la caja
	 * @return Caja coloreada
	 */
	public final static Primitive createColoredCubedBox( float scale, Color3f colorVec ){
		return createColoredBox(scale, scale, scale, colorVec);
	}
	
	/** Genera una caja de color.
	 * 
	 * @param xDim Anchura de la caja
	 * @param yDim Altura de la caja
	 * @param zDim Profundidad de la caja
	 * @param colorVec Color de la caja
	 * @return Caja coloreada
	 */
	public final static Primitive createColoredBox( float xDim, float yDim, float zDim, Color3f colorVec ){
		// No texture coordinates are generated, since only a flat color is applied. One appearance
		// covers all six faces.
		Box result = new Box(xDim / 2, yDim / 2, zDim / 2, null);
		Appearance ap = new Appearance();
		ColoringAttributes ca = new ColoringAttributes(colorVec, ColoringAttributes.NICEST);
		
		// Lets the color be changed after the box is live.
		ca.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		ap.setColoringAttributes(ca);
		result.setAppearance(ap);
		return result;
	}


    /** Genera una caja de color con lados iguales.
     *
     * @param scale Tamaño de los lados
     * @param colorVec Color de la caja
     * @param alpha Transparencia
     * @return Caja coloreada
     */
    public final static Primitive createColoredCubedBoxAlpha( float scale, Color3f colorVec,float alpha ){
        return createColoredBoxAlpha(scale, scale, scale, colorVec,alpha);
    }

    /** Genera una caja de color.
     *
     * @param xDim Anchura de la caja
     * @param yDim Altura de la caja
     * @param zDim Profundidad de la caja
     * @param colorVec Color de la caja
     * @param alpha Transparencia
     * @return Caja coloreada
     */
    public final static Primitive createColoredBoxAlpha( float xDim, float yDim, float zDim, Color3f colorVec,float alpha ){
        // Like createColoredBox, with a BLENDED transparency added to the single shared
        // appearance.
        Box result = new Box(xDim / 2, yDim / 2, zDim / 2, null);
        Appearance ap = new Appearance();
        ColoringAttributes ca = new ColoringAttributes(colorVec, ColoringAttributes.NICEST);

        ca.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
        ap.setColoringAttributes(ca);

        TransparencyAttributes trans = new TransparencyAttributes();
        trans.setTransparency(alpha);
        trans.setTransparencyMode(TransparencyAttributes.BLENDED);

        ap.setTransparencyAttributes(trans);

        result.setAppearance(ap);

        return result;
    }

	/**
	 * Genera coordenadas de textura lineales ajustadas a la caja limitadora de la forma;
	 * si la forma es plana en X o en Y se usa el eje Z como uno de los planos.
	 * @param shape Cara de la caja
	 * @return Generador de coordenadas de textura
	 */
	private static TexCoordGeneration generateTexCoord( Shape3D shape ){
		// Uses the bounds of this one face, so the planes map its extent to texture coordinates
		// from 0 to 1.
		BoundingBox bb = new BoundingBox(shape.getBounds());
		
		Point3d lower = new Point3d();
		Point3d upper = new Point3d();
		
		bb.getLower(lower);
		bb.getUpper(upper);
		
		// A box face is flat on one axis, so one of these three spans is zero.
		double width = upper.x - lower.x;
		double height = upper.y - lower.y;
		double deep = upper.z - lower.z;
		
		// Each plane maps lower to 0 and upper to 1 on its axis. For x from -1 to 1, width is 2
		// and planeX is (0.5, 0, 0, 0.5), giving s = 0.5x + 0.5. A zero span makes its plane
		// infinite.
		Vector4f planeX = new Vector4f((float) (1.0 / width), 0.0f, 0.0f, (float) (-lower.x / width));
		Vector4f planeY = new Vector4f(0.0f, (float) (1.0 / height), 0.0f, (float) (-lower.y / height));
		Vector4f planeZ = new Vector4f(0.0f, 0.0f, (float) (1.0 / deep), (float) (-lower.z / deep));
		
		// OBJECT_LINEAR computes coordinates from the shape's own vertex positions, so the texture
		// stays fixed to the face as the box moves.
		TexCoordGeneration tcg = new TexCoordGeneration(TexCoordGeneration.OBJECT_LINEAR, TexCoordGeneration.TEXTURE_COORDINATE_2);
		
		// Picks the two axes the face actually spans, so the infinite plane of the flat axis is
		// not used. A face flat in X maps Z and Y, a face flat in Y maps X and Z, and any other
		// face maps X and Y.
		if (width == 0.0) {
			tcg.setPlaneS(planeZ);
			tcg.setPlaneT(planeY);
		} else if (height == 0.0) {
			tcg.setPlaneS(planeX);
			tcg.setPlaneT(planeZ);
		} else {
			tcg.setPlaneS(planeX);
			tcg.setPlaneT(planeY);
		}
		
		return tcg;
	}
}
