/*
 * Holds one entry of a unique-values theme: an attribute value, a visibility flag, a caption and a
 * GeoStyle. An item works in one of two modes chosen when it is built. A standalone item keeps
 * everything in its own fields and owns a cloned style. An item built with a ThemeUnique is bound:
 * each accessor first finds the item's position in the theme's item list with indexOf, then checks
 * that the theme's native handle is nonzero, and only then reads or writes that position through
 * ThemeUniqueNative.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

/**
 * <p>
 * 单值专题图项类。
 * </p>
 * <p>
 * 设置单值专题图中的每一项，这里一项即指所有属性值相同的一类。比如说，以不同的地物类型为依据制作一张公共设施分布的专题图，
 * 这里交通枢纽的风格，宣传广告的风格，以及城市道路的风格....似的所占有的地图比会各不相同。很多地物相互组合在一起才构成了这张专题图
 * 那么这里专题值为:“交通枢纽”的所有地物显示风格与“宣传广告”的所有地物就不会一样，各自被分成了一个专题值项来设置地物风格类
 * </p>
 * <p>
 * 对单值专题图中的一个专题值项，专题值项的详细信息，比如专题值项是否可见，显示的风格以及显示的名字都能够通过操作这里的属性来改变。
 * ThemeUniqueItem就提供这样的一组属性和方法来管理这些信息。专题值一般从数据库表中的某一个字段来获得的，这里设置的每一项都是这个字段类下的某一个值，
 * 比如说规定了“类型”这个字段类，在使用的时候每一个地物都有一条与这个字段相对应的记录（如果这个地物没有输入或者输入错误的话，那么这个值为Null值。
 * ）比如说“类型”下的值的可能为：“国道”，“高速”，“出口”等等，那么此专题图中以“类型”这个字段作为关键字建立的专题图项就是有关以不同“类型”显示
 * 为依据的专题图，这些专题值项呈现出来的就是“国道”，“高速”，“出口”，（它们具有不同的风格）在创建项，规定了一列中的一项之后，接下来所要做的就是使
 * 专题图中对于每一项使用不同显示风格以示区分。如此，专题图的创建才算完整。
 * </p>
 * 
 */
public class ThemeUniqueItem
{
	/**
	 * Standalone value of the attribute; getUnique reports null as an empty string. In bound mode
	 * it only mirrors the last value passed to setUnique, because getUnique reads the native data
	 * instead.
	 */
	private String m_unique = null;
    private boolean m_isVisible = true;
    /**
     * Default caption, kept by the no-argument and (value, style) constructors, which take no
     * caption.
     */
    private String m_caption = "UntitledThemeUniqueItem"; //$NON-NLS-1$
    /**
     * Standalone items own a clone here. Bound items fill it lazily in getStyle from the native
     * style at their index, and clearHandle resets it to null.
     */
    private GeoStyle m_style = null;

    /**
     * Owning theme, set only by the package-private constructor. It is null for standalone items,
     * whose code paths never touch it.
     */
    private ThemeUnique m_themeUnique = null;
    /**
     * Mode switch read by every accessor and by finalize: true routes data through the native
     * theme, false through the fields.
     */
    private boolean isUserThemeUnique = false;
    
    /** 
	 * @brief 初始化一个新的空的单值专题图项对象。
	 */
    public ThemeUniqueItem()
    {    	
    	// The default style is marked not disposable so its native object lives as long as this
    	// item; finalize reverses the flag before disposing it.
    	GeoStyle style = new GeoStyle();
    	InternalHandleDisposable.setIsDisposable(style, false);
    	m_style = style;
        isUserThemeUnique = false;           	
    }
    
    /**
     * Creates a bound item with no local values or style. Its data comes from the theme's native
     * object at the position where the theme's list holds this instance, so the item must be in
     * that list before any accessor is called.
     */
    ThemeUniqueItem(ThemeUnique themeUnique)
    {      
        this.m_themeUnique = themeUnique;
        isUserThemeUnique = true;        	
    }
    
    /** 
	 * @brief 通过一个ThemeUniqueItem单值专题图项对象复制到一个新的对象。
	 * 
	 * @param uniqueItem 源单值专题图项。
	 */
    public ThemeUniqueItem(ThemeUniqueItem uniqueItem)
    {
        // A null source is rejected before anything is read from it.
        if (uniqueItem == null)
        {
        	String message = InternalResource.loadString("themeUniqueItem", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
                            
        // A bound source is checked first so the getters below cannot fail midway: its theme must
        // still have a native handle and must still list the source. Either failure is reported as
        // a disposed argument.
        if (uniqueItem.isUserThemeUnique)
        {
            long handle = InternalHandle.getHandle(uniqueItem.m_themeUnique);
            if ( handle == 0)
            {
            	String message = InternalResource.loadString("themeUniqueItem", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(message);
            }
            
            if ( uniqueItem.m_themeUnique.getUniqueItemsList().indexOf(uniqueItem) == -1)
            {
            	String message = InternalResource.loadString("themeUniqueItem", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // Values are read through the getters, so a bound source yields its native values, not its
        // fields. The copy is always standalone and owns its own style clone; for example, copying
        // a bound item at index 2 reads the caption and style at index 2 and the copy is detached
        // from the theme.
        this.m_unique = uniqueItem.getUnique();
        this.m_isVisible = uniqueItem.isVisible();
        this.m_caption = uniqueItem.getCaption();
        GeoStyle newSource = uniqueItem.getStyle().clone();
        InternalHandleDisposable.setIsDisposable(newSource, false);
        this.m_style = newSource;            
        this.isUserThemeUnique = false;
    } 
    
    /** 
	 * @brief 构造一个单值专题图项。
	 * 
	 * @param value 当前主题项中对应的属性名称。
	 * @param style 当前主题项的风格。
	 */
    public ThemeUniqueItem(String value, GeoStyle style)
    {
    	// The style must exist and still hold a native handle; a handle of 0 means it has been
    	// disposed.
    	if (style == null)
        {
    		String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
                 
        if ( InternalHandle.getHandle(style) == 0)
        {
        	String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        
        // A null value is stored as an empty string, and the caption keeps its default.
        this.m_unique = value == null ? "" : value;
        
        // Cloning keeps the item independent of later changes to, or disposal of, the caller's
        // style.
        GeoStyle newSource = style.clone();
        InternalHandleDisposable.setIsDisposable(newSource, false);
        m_style = newSource;
        isUserThemeUnique = false;        
    }
    
    /** 
	 * @brief 初始化一个新的ThemeUniqueItem对象。
	 * 
	 * @param value 当前专题项所表示的属性名称。
	 * @param caption 当前专题项的标题。
	 * @param style 当前专题项的风格。
	 */
    public  ThemeUniqueItem(String value, String caption, GeoStyle style)
    {
        if (style == null)
        {
        	String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if ( InternalHandle.getHandle(style) == 0)
        {
        	String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
 
        if (value == null)
        {
            value = "";
        }
        // Unlike value, the caption must contain non-whitespace text: "  " trims to length 0 and
        // is rejected, while a null value just becomes "".
        if (caption == null || caption.trim().length() == 0)
        {
        	String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
          
        this.m_unique = value;         
        this.m_caption= caption;
        
        GeoStyle newSource = style.clone();
        InternalHandleDisposable.setIsDisposable(newSource, false);
        this.m_style= newSource;
            
        isUserThemeUnique = false;
    }
    
	/**
	 * @brief 获取当前单值专题图项中所表示的属性值。
	 * 
	 * @return 当前单值专题图项中所表示的属性值。
	 */
    public String getUnique()
    {
		// In bound mode the index is this instance's position in the theme's list. An index of -1
		// means the item was removed, and a zero theme handle means the theme was disposed; both
		// raise IllegalStateException.
		if (isUserThemeUnique)
		{
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("getUnique()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			long themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("getUnique()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			return ThemeUniqueNative.jni_GetUniqueAt(themeUniqueHandle, index);
		}
		else
		{
			// A null field reads as "", so the unset value from the no-argument constructor comes
			// back empty.
			return m_unique == null ? "" : m_unique;
		}
    }

    /**
	 * @brief 设置当前单值专题图项中所表示的属性值。
	 * 
	 * @param value 当前单值专题图项中所表示的属性值。
	 */
    public void setUnique(String value)
    {      
    	// Null becomes the empty string before any check, so in bound mode the empty string is
    	// what gets tested for duplicates.
    	if (value == null)
    	{
    		value = "";
    	}
    	if (isUserThemeUnique)
		{			
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("setUnique(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}

			long themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("setUnique(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			// Bound items reject a value, other than their own, that already exists in the theme.
			// The check runs before the native write, so a rejected value changes nothing.
			// Standalone items accept any value.
			if (!value.equals(ThemeUniqueNative.jni_GetUniqueAt(themeUniqueHandle, index))
					&& ThemeUniqueNative.jni_IsExist(themeUniqueHandle, value))
			{
				String message = InternalResource.loadString("value", "ThemeUniqueItem_TheUniqueIsExist", "mapping_resources");
                throw new IllegalArgumentException(message);
			}			
			ThemeUniqueNative.jni_SetUniqueAt(themeUniqueHandle, index, value);
		}

		// The field is updated in both modes; in bound mode this happens only after the native
		// write succeeds.
		m_unique = value;		
    }
    
	/**
	 * @brief 获取当前单值专题图项是否可见。
	 * 
	 * @return 当前单值专题图项是否可见。
	 */
    public boolean isVisible()
    {
		if (isUserThemeUnique)
		{
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			long themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			return ThemeUniqueNative.jni_GetIsVisible(themeUniqueHandle, index);
		}
		else
		{
			return m_isVisible;
		}
    }

	/**
	 * @brief 设置当前单值专题图项是否可见。
	 * 
	 * @param value 一个布尔值，指定当前单值专题图项是否可见。
	 */
    public void setVisible(boolean value)
    {
    	// Same lookup order as the other accessors, list position first and theme handle second.
    	// The native flag is written before the field copy.
    	if (isUserThemeUnique)
		{		
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			long themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
		
			ThemeUniqueNative.jni_SetIsVisible(themeUniqueHandle, index, value);
		}
		
		m_isVisible = value;
		
    }
    
	/**
	 * @brief 获取当前单值专题图项的标题。
	 * 
	 * @return 当前单值专题图项的标题。
	 */
    public String getCaption()
    {
		if (isUserThemeUnique)
		{
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			long themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			return ThemeUniqueNative.jni_GetCaptionAt(themeUniqueHandle, index);
		}
		else
		{
			// A null field reads as "".
			return m_caption == null ? "" : m_caption;
		}
    }

	/**
	 * @brief 设置当前单值专题图项的标题。
	 * 
	 * @param value 一个字符串，指定当前单值专题图项的标题。
	 */
    public void setCaption(String value)
    {
        // Blank captions are rejected before the bound-mode checks, so an argument error takes
        // precedence over a disposed-item error.
        if (value == null || value.trim().length() == 0)
        {
        	String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
    
        if (isUserThemeUnique)
		{
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			long themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			ThemeUniqueNative.jni_SetCaptionAt(themeUniqueHandle, index, value);
		}
		 
        m_caption = value;
    }

	/**
	 * @brief 获取当前单值专题图项的风格。
	 * 
	 * @return 当前单值专题图项的风格。
	 */
    public GeoStyle getStyle()
    {
    	if (isUserThemeUnique)
		{    		
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			long themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
						
			// The native style at this index is wrapped once and cached, and later calls return
			// the same object until clearHandle drops it. A native handle of 0 leaves the field
			// null.
			if (m_style == null)
			{
				long styleHandle = ThemeUniqueNative.jni_GetStyleAt(themeUniqueHandle, index);
				if (styleHandle != 0)
				{
					m_style = InternalGeoStyle.createInstance(styleHandle);
				}
			}
		}
		
        // Standalone items return their own style object rather than a copy.
        return m_style;
    }
        
	/**
	 * @brief 设置当前单值专题图项的风格。
	 * 
	 * @param value 一个风格，指定当前单值专题图项的风格。
	 */
    public void setStyle(GeoStyle value)
    {
    	int index = -1;
    	long themeUniqueHandle = 0;
    	// Here the binding is checked before the argument, so a removed item reports a disposed
    	// state even when value is null.
    	if (this.isUserThemeUnique)
		{    		
			index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("setStyle(GeoStyle style)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			
			themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("setStyle(GeoStyle style)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
		}
    	
    	if (value == null)
        {
    		String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
    	if ( InternalHandle.getHandle(value) == 0)
        {
    		String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
		
		// The argument is always cloned; in bound mode the clone's native handle is passed to the
		// theme at this item's index.
		GeoStyle newSource = value.clone();        
        if (this.isUserThemeUnique)
		{			
			ThemeUniqueNative.jni_SetStyleAt(themeUniqueHandle, index, InternalHandle.getHandle(newSource));
		}
		else 
		{
            // The clone is marked not disposable because the item owns it until finalize.
            InternalHandleDisposable.setIsDisposable(newSource, false);
            long sourceHandle = InternalHandle.getHandle(newSource);
			// m_style is null here only after clearHandle has run. Otherwise the existing object
			// is repointed to the clone's handle by InternalGeoStyle.changeHandle instead of the
			// field being replaced.
			if (m_style == null)
			{
                this.m_style = newSource;
			}
			else
			{
                InternalGeoStyle.changeHandle(m_style, sourceHandle);
			}
		}
	}

	@Override
	public String toString()
	{
		// The binding is validated once up front, so a removed item fails with the toString
		// message. Each getter below repeats the same lookup.
		if (isUserThemeUnique)
		{
			long themeUniqueHandle = 0;
			
			int index = m_themeUnique.getUniqueItemsList().indexOf(this);
			if (index == -1)
			{
				String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
			themeUniqueHandle = InternalHandle.getHandle(m_themeUnique);
			if (themeUniqueHandle == 0)
			{
				String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
			}
		}

        // The output has the form {Caption =Roads,Unique = 1,Visible = true,Style = ...} followed
        // by a newline.
        StringBuffer str = new StringBuffer();
        str.append("{Caption ="); //$NON-NLS-1$ 
        str.append(getCaption());
        str.append(",Unique = "); //$NON-NLS-1$ 
        str.append(getUnique());
        str.append(",Visible = "); //$NON-NLS-1$
        str.append(isVisible());
        str.append(",Style = "); //$NON-NLS-1$ 
        str.append(String.valueOf(getStyle()));
        str.append("}\n");  //$NON-NLS-1$               

        return new String(str);
	}
		
    @Override
	protected void finalize()
    {
    	// Only standalone items dispose their style, after first making it disposable again. Bound
    	// items leave their style to the theme.
    	if (m_style != null && !isUserThemeUnique)
    	{
    		InternalHandleDisposable.setIsDisposable(m_style, true);
    		m_style.dispose();
    	}
    }
    
    
    /**
     * Package-private hook that clears the cached style's handle and drops the reference. A bound
     * item's next getStyle then fetches a new wrapper from the native theme, and a standalone
     * item's next setStyle adopts its clone directly.
     */
    void clearHandle()
	{
		if (m_style != null)
		{
			InternalGeoStyle.clearHandle(m_style); 
			m_style = null;
		}
	}
}
