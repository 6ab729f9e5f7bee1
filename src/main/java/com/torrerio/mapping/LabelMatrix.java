/*
 * Wraps a native label grid as a Java matrix whose cells are image cells, symbol cells or nested
 * ThemeLabel objects, and keeps the array m_cells as a Java-side mirror of the native cells. The
 * handle-based constructor and refreshPartsList fill that array by asking the native side for each
 * cell's handle and type code. set writes to the native grid first and then wraps the handle it
 * returns, while get reads only from the Java array. Nearly every method first checks for a
 * nonzero handle and throws IllegalStateException without one. Cell wrappers are detached with
 * clearHandle whenever they are replaced or cleared, or when the matrix itself is cleared or
 * disposed.
 */
package com.torrerio.mapping;

/**
 * @brief 标签专题图中用于描述标签格网的类，即以矩阵的形式描述标签专题图中各个标签专题图的符号。
 */
public class LabelMatrix extends InternalHandleDisposable {
	/**
	 * Owning theme label. It stays null for matrices made by the public constructors, and it
	 * decides which branch set takes. It is also handed to every cell wrapper built from a handle.
	 */
	ThemeLabel m_themeLabel;

	/**
	 * @brief 默认创建一个格网矩阵。
	 */
	public LabelMatrix() {
		// Allocates a fresh native matrix and passes true to setHandle, which dispose later checks
		// through getIsDisposable. This constructor leaves m_cells unallocated, since only setSize
		// and the handle-based paths create it.
		setHandle(LabelMatrixNative.jni_New(), true);
	}

	/**
	 * @brief 创建一个指定行列数的格网矩阵。
	 * @param clolumnCount
	 *            格网的列数。
	 * @param rowCount
	 *            格网的行数。
	 */
	public LabelMatrix(int clolumnCount, int rowCount) {
		// Both counts must be at least 1. For example, (0, 3) throws Global_ArgumentTypeInvalid
		// before any native matrix is allocated.
		if (clolumnCount < 1 || rowCount < 1) {
			String message = InternalResource.loadString("LabelMatrix(int columnCount, int rowCount)",
					"Global_ArgumentTypeInvalid", "mapping_resources");
			throw new IllegalStateException(message);
		}
		setHandle(LabelMatrixNative.jni_New(), true);
		// Sizes the new native grid and allocates an all-null m_cells with the same dimensions.
		setSize(clolumnCount, rowCount);
	}

	/**
	 * @brief 根据指定的 LabelMatrix 创建一个新的格网矩阵。
	 * @param labelMatrix
	 *            指定的 LabelMatrix。
	 */
	public LabelMatrix(LabelMatrix labelMatrix) {
		// The source must still hold a live handle; a disposed source throws
		// Handle_ObjectHasBeenDisposed.
		if (labelMatrix.getHandle() == 0) {
			String message = InternalResource.loadString("LabelMatrix(LabelMatrix labelMatrix)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		long handle = LabelMatrixNative.jni_Clone(labelMatrix.getHandle());
		refreshPartsList(handle, null);
		setHandle(handle, true);

	}

	/**
	 * @brief 根据传入的原生handle创建LabelMatrix
	 */
	LabelMatrix(long handle, ThemeLabel themeLabel) {
		// Used for a matrix that belongs to themeLabel. Passing false to setHandle makes dispose
		// refuse it, so its native memory stays with the parent.
		setHandle(handle, false);
		m_themeLabel = themeLabel;
		// Dimensions are read back from the native grid so that the Java array matches it exactly.
		int columnCount = getColumnCount();
		int rowCount = getRowCount();

		// The array is indexed [column][row]. For example, 3 columns and 2 rows give
		// m_cells.length 3 and m_cells[0].length 2.
		m_cells = new Object[columnCount][rowCount];

		long cellHandle = 0;
		int labelType = 0;
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < rowCount; j++) {
				// A zero handle means the native cell is empty, and the slot stays null.
				cellHandle = LabelMatrixNative.jni_GetLabel(handle, i, j);
				if (cellHandle == 0) {
					m_cells[i][j] = null;
					continue;
				}
				// The type code picks the wrapper: 2 gives an image cell, 1 gives a symbol cell,
				// and 0 or 3 gives a nested ThemeLabel. Any other code leaves the slot null.
				labelType = LabelMatrixNative.jni_GetThemeLabelType(handle, i, j);
				if (labelType == 2) {
					m_cells[i][j] = new LabelMatrixImageCell(cellHandle, m_themeLabel);
				} else if (labelType == 1) {
					m_cells[i][j] = new LabelMatrixSymbolCell(cellHandle, m_themeLabel);
				} else if (labelType == 0 || labelType == 3) {
					// Nested labels are built through Theme.createInstance without a parent, then
					// linked to the owning theme label.
					m_cells[i][j] = (ThemeLabel) Theme.createInstance(cellHandle, null);
					((ThemeLabel) m_cells[i][j]).setParent(m_themeLabel);
				}
			}
		}

	}

	/**
	 * @brief 设置格网矩阵的行列数。
	 * @param clolumnCount
	 *            新的列数目。
	 * @param rowCount
	 *            新的行数目。
	 */
	public void setSize(int clolumnCount, int rowCount) {
		// Resizing a disposed matrix throws before anything changes.
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setSize(int columnCount, int rowCount)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Enforces the same lower bound of 1 as the sizing constructor.
		if (clolumnCount < 1 || rowCount < 1) {
			String message = InternalResource.loadString("setSize(int columnCount, int rowCount)",
					"Global_ArgumentTypeInvalid", "mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// Replaces m_cells with an all-null array before resizing the native grid. Afterwards
			// get returns null for every cell until set fills it again.
			m_cells = new Object[clolumnCount][rowCount];
			LabelMatrixNative.jni_SetSize(this.getHandle(), clolumnCount, rowCount);
		}
	}

	/**
	 * @brief 返回当前格网矩阵的列数。
	 */
	public int getColumnCount() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getColumnCount()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Asks the native side on every call instead of using m_cells.length, so the count follows
		// the native grid.
		return LabelMatrixNative.jni_GetColumnCount(this.getHandle());
	}

	/**
	 * @brief 返回当前格网矩阵的行数。
	 */
	public int getRowCount() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getRowCount()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Read from the native grid like the column count, and equal to m_cells[i].length after
		// any sizing or rebuild.
		return LabelMatrixNative.jni_GetRowCount(this.getHandle());
	}

	/**
	 * @brief 根据给定的索引值返回对应的标签。
	 * @param column
	 *            指定为列索引。
	 * @param row
	 *            指定为行索引。
	 */
	public Object get(int column, int row) {
		// A disposed matrix throws before the indexes are examined.
		if (getHandle() == 0) {
			String message = InternalResource.loadString("get(int column, int row)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Negative indexes throw Global_ArgumentTypeInvalid, and indexes past the size throw
		// Global_IndexOutOfBounds. For example, on a 2 by 2 matrix, get(2, 0) fails the second
		// test.
		if (column < 0 || row < 0) {
			String message = InternalResource.loadString("get(int column, int row)",
					"Global_ArgumentTypeInvalid", "mapping_resources");
			throw new IllegalStateException(message);

		} else if (column >= getColumnCount() || row >= getRowCount()) {
			String message = InternalResource.loadString("get(int column, int row)",
					"Global_IndexOutOfBounds", "mapping_resources");
			throw new IllegalStateException(message);

		} else {
			// Returns the cached wrapper, the same instance on every call until set or a resize
			// replaces it. An empty cell returns null.
			return m_cells[column][row];
		}

	}

	/**
	 * @brief 指定索引值为列 column 行 row 的单元设置内容。
	 * @param column
	 *            指定为列索引。
	 * @param row
	 *            指定为行索引。
	 * @param value
	 *            单元内容，为 null 时清空该单元。 格网矩阵的可赋值类型： 标签专题图 {@link ThemeLabel}。
	 *            图片标签 {@link LabelMatrixImageCell}。 符号标签 {@link LabelMatrixSymbolCell}。
	 */
	public void set(int column, int row, Object value) {
		// Every branch below first detaches whatever wrapper occupies the slot, then updates the
		// native grid and the Java array together.
		if (getHandle() == 0) {
			String message = InternalResource.loadString("set(int column, int row, Object value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only negative indexes are rejected here.
		if (column < 0 || row < 0) {
			String message = InternalResource.loadString("set(int column, int row, Object value)",
					"Global_ArgumentTypeInvalid", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// A null value clears the cell. An occupant whose handle is already zero makes set throw
		// before the native cell is touched.
		if (value == null) {
			if (m_cells[column][row] != null) {
				if (m_cells[column][row] instanceof LabelMatrixImageCell) {
					LabelMatrixImageCell labelMatrixImageCell = (LabelMatrixImageCell) m_cells[column][row];
					if (InternalHandle.getHandle(labelMatrixImageCell) == 0) {
						String message = InternalResource.loadString("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed", "mapping_resources");
						throw new IllegalStateException(message);
					}
					// Detaches the old wrapper so that references callers still hold report a zero
					// handle instead of pointing into the cleared cell.
					labelMatrixImageCell.clearHandle();
				}
				if (m_cells[column][row] instanceof LabelMatrixSymbolCell) {
					LabelMatrixSymbolCell labelMatrixSymbolCell = (LabelMatrixSymbolCell) m_cells[column][row];
					if (InternalHandle.getHandle(labelMatrixSymbolCell) == 0) {
						String message = InternalResource.loadString("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed", "mapping_resources");
						throw new IllegalStateException(message);
					}
					labelMatrixSymbolCell.clearHandle();
				}
				if (m_cells[column][row] instanceof ThemeLabel) {
					ThemeLabel themeLabel = (ThemeLabel) m_cells[column][row];
					if (InternalHandle.getHandle(themeLabel) == 0) {
						String message = InternalResource.loadString("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed", "mapping_resources");
						throw new IllegalStateException(message);
					}
					themeLabel.clearHandle();
				}
			}
			// The native cell is emptied only after the old wrapper is detached, and then the slot
			// is set to null to match.
			LabelMatrixNative.jni_SetLabelNull(getHandle(), column, row);
			m_cells[column][row] = null;
		} else if (m_themeLabel == null) {
			if (value instanceof LabelMatrixImageCell) {
				// The incoming cell must be live, because its handle is what the native setter
				// receives.
				long cellHandle = InternalHandle.getHandle((LabelMatrixImageCell) value);
				if (cellHandle == 0) {
					String message = InternalResource.loadString("set(int column, int row, Object value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);

				}
				// The existing occupant is detached whatever its type. For example, putting an
				// image cell where a symbol cell was detaches the symbol wrapper.
				if (m_cells[column][row] != null) {
					if (m_cells[column][row] instanceof LabelMatrixImageCell) {
						LabelMatrixImageCell labelMatrixImageCell = (LabelMatrixImageCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixImageCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixImageCell.clearHandle();
					}
					if (m_cells[column][row] instanceof LabelMatrixSymbolCell) {
						LabelMatrixSymbolCell labelMatrixSymbolCell = (LabelMatrixSymbolCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixSymbolCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixSymbolCell.clearHandle();
					}
					if (m_cells[column][row] instanceof ThemeLabel) {
						ThemeLabel themeLabel = (ThemeLabel) m_cells[column][row];
						if (InternalHandle.getHandle(themeLabel) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						themeLabel.clearHandle();
					}
					m_cells[column][row] = null;
				}

				// The slot gets a new wrapper around the handle the native call returns, not the
				// caller's object, so get later returns a different instance from the one passed
				// in.
				long valueHandle = LabelMatrixNative.jni_SetLabelMatrixImageCell(getHandle(), column, row, cellHandle);
				m_cells[column][row] = LabelMatrixImageCell.createInstance(valueHandle);
			}
			// The three type tests are separate ifs. A non-null value that matches none of them
			// leaves the cell unchanged and throws nothing.
			if (value instanceof LabelMatrixSymbolCell) {
				long cellHandle = InternalHandle.getHandle((LabelMatrixSymbolCell) value);
				if (cellHandle == 0) {
					String message = InternalResource.loadString("set(int column, int row, Object value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);

				}
				if (m_cells[column][row] != null) {
					if (m_cells[column][row] instanceof LabelMatrixImageCell) {
						LabelMatrixImageCell labelMatrixImageCell = (LabelMatrixImageCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixImageCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixImageCell.clearHandle();
					}
					if (m_cells[column][row] instanceof LabelMatrixSymbolCell) {
						LabelMatrixSymbolCell labelMatrixSymbolCell = (LabelMatrixSymbolCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixSymbolCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixSymbolCell.clearHandle();
					}
					if (m_cells[column][row] instanceof ThemeLabel) {
						ThemeLabel themeLabel = (ThemeLabel) m_cells[column][row];
						if (InternalHandle.getHandle(themeLabel) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						themeLabel.clearHandle();
					}
					m_cells[column][row] = null;

				}

				long valueHandle = LabelMatrixNative.jni_SetLabelMatrixSymbolCell(getHandle(), column, row, cellHandle);
				m_cells[column][row] = LabelMatrixSymbolCell.createInstance(valueHandle);
			}
			// A nested ThemeLabel is checked for a live handle just like the two cell types.
			if (value instanceof ThemeLabel) {
				long cellHandle = InternalHandle.getHandle((ThemeLabel) value);
				if (cellHandle == 0) {
					String message = InternalResource.loadString("set(int column, int row, Object value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);

				}
				if (m_cells[column][row] != null) {
					if (m_cells[column][row] instanceof LabelMatrixImageCell) {
						LabelMatrixImageCell labelMatrixImageCell = (LabelMatrixImageCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixImageCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixImageCell.clearHandle();
					}
					if (m_cells[column][row] instanceof LabelMatrixSymbolCell) {
						LabelMatrixSymbolCell labelMatrixSymbolCell = (LabelMatrixSymbolCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixSymbolCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixSymbolCell.clearHandle();
					}
					if (m_cells[column][row] instanceof ThemeLabel) {
						ThemeLabel themeLabel = (ThemeLabel) m_cells[column][row];
						if (InternalHandle.getHandle(themeLabel) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						themeLabel.clearHandle();
					}
					m_cells[column][row] = null;
				}
				// The native setter returns the handle that the stored nested label wraps.
				long valueHandle = LabelMatrixNative.jni_SetThemeLabel(getHandle(), column, row, cellHandle);
				// Built with a null parent because this matrix has no owning theme label to link.
				m_cells[column][row] = (ThemeLabel) ThemeLabel.createInstance(valueHandle, null);

			}

		} else {
			// Matrix owned by a theme label: new wrappers are built with the constructors that
			// take m_themeLabel, so they carry the parent.
			if (value instanceof LabelMatrixImageCell) {
				long cellHandle = InternalHandle.getHandle((LabelMatrixImageCell) value);
				if (cellHandle == 0) {
					String message = InternalResource.loadString("set(int column, int row, Object value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);

				}
				if (m_cells[column][row] != null) {
					if (m_cells[column][row] instanceof LabelMatrixImageCell) {
						LabelMatrixImageCell labelMatrixImageCell = (LabelMatrixImageCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixImageCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixImageCell.clearHandle();
					}
					if (m_cells[column][row] instanceof LabelMatrixSymbolCell) {
						LabelMatrixSymbolCell labelMatrixSymbolCell = (LabelMatrixSymbolCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixSymbolCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixSymbolCell.clearHandle();
					}
					if (m_cells[column][row] instanceof ThemeLabel) {
						ThemeLabel themeLabel = (ThemeLabel) m_cells[column][row];
						if (InternalHandle.getHandle(themeLabel) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						themeLabel.clearHandle();
					}
					m_cells[column][row] = null;
				}

				long valueHandle = LabelMatrixNative.jni_SetLabelMatrixImageCell(getHandle(), column, row, cellHandle);
				// Unlike the standalone branch, this passes the owning theme label into the image
				// cell.
				m_cells[column][row] = new LabelMatrixImageCell(valueHandle, m_themeLabel);
			}
			if (value instanceof LabelMatrixSymbolCell) {
				long cellHandle = InternalHandle.getHandle((LabelMatrixSymbolCell) value);
				if (cellHandle == 0) {
					String message = InternalResource.loadString("set(int column, int row, Object value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);

				}
				if (m_cells[column][row] != null) {
					if (m_cells[column][row] instanceof LabelMatrixImageCell) {
						LabelMatrixImageCell labelMatrixImageCell = (LabelMatrixImageCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixImageCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixImageCell.clearHandle();
					}
					if (m_cells[column][row] instanceof LabelMatrixSymbolCell) {
						LabelMatrixSymbolCell labelMatrixSymbolCell = (LabelMatrixSymbolCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixSymbolCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixSymbolCell.clearHandle();
					}
					if (m_cells[column][row] instanceof ThemeLabel) {
						ThemeLabel themeLabel = (ThemeLabel) m_cells[column][row];
						if (InternalHandle.getHandle(themeLabel) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						themeLabel.clearHandle();
					}
					m_cells[column][row] = null;

				}

				long valueHandle = LabelMatrixNative.jni_SetLabelMatrixSymbolCell(getHandle(), column, row, cellHandle);
				// The symbol cell also carries the owning theme label, matching what the
				// handle-based constructor builds for type code 1.
				m_cells[column][row] = new LabelMatrixSymbolCell(valueHandle, m_themeLabel);
			}
			if (value instanceof ThemeLabel) {
				long cellHandle = InternalHandle.getHandle((ThemeLabel) value);
				if (cellHandle == 0) {
					String message = InternalResource.loadString("set(int column, int row, Object value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);

				}
				if (m_cells[column][row] != null) {
					if (m_cells[column][row] instanceof LabelMatrixImageCell) {
						LabelMatrixImageCell labelMatrixImageCell = (LabelMatrixImageCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixImageCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixImageCell.clearHandle();
					}
					if (m_cells[column][row] instanceof LabelMatrixSymbolCell) {
						LabelMatrixSymbolCell labelMatrixSymbolCell = (LabelMatrixSymbolCell) m_cells[column][row];
						if (InternalHandle.getHandle(labelMatrixSymbolCell) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						labelMatrixSymbolCell.clearHandle();
					}
					if (m_cells[column][row] instanceof ThemeLabel) {
						ThemeLabel themeLabel = (ThemeLabel) m_cells[column][row];
						if (InternalHandle.getHandle(themeLabel) == 0) {
							String message = InternalResource.loadString("set(int column, int row, Object value)",
									"Handle_ObjectHasBeenDisposed", "mapping_resources");
							throw new IllegalStateException(message);
						}
						themeLabel.clearHandle();
					}
					m_cells[column][row] = null;
				}

				long valueHandle = LabelMatrixNative.jni_SetThemeLabel(getHandle(), column, row, cellHandle);
				// Created without a parent, then linked by setParent in the next step, the same
				// two-step pattern as the handle-based constructor.
				m_cells[column][row] = (ThemeLabel) ThemeLabel.createInstance(valueHandle, null);
				((ThemeLabel) m_cells[column][row]).setParent(m_themeLabel);
			}
		}
	}

	/**
	 * Java mirror of the native cells, indexed [column][row]. It is null until the matrix is sized
	 * or rebuilt, and null again after clearHandle.
	 */
	private Object[][] m_cells;

	@Override
	protected void clearHandle() {
		// Zeroes this matrix's handle and drops the parent link without deleting native memory,
		// which stays the job of dispose or the owner.
		setHandle(0L);
		m_themeLabel = null;
		if (m_cells != null) {
			for (int i = 0; i < m_cells.length; i++) {
				for (int j = 0; j < m_cells[i].length; j++) {
					if (m_cells[i][j] != null) {
						// Each cached wrapper is detached so that references obtained from get
						// report a zero handle once the matrix is gone.
						if (m_cells[i][j] instanceof LabelMatrixImageCell) {
							((LabelMatrixImageCell) m_cells[i][j]).clearHandle();
						}
						if (m_cells[i][j] instanceof LabelMatrixSymbolCell) {
							((LabelMatrixSymbolCell) m_cells[i][j]).clearHandle();
						}
						if (m_cells[i][j] instanceof ThemeLabel) {
							((ThemeLabel) m_cells[i][j]).clearHandle();
						}
					}
				}
			}
		}
		// With the array dropped, m_cells is null again, as it is before sizing.
		m_cells = null;

	}

	/**
	 * @brief 释放该对象。
	 */
	@Override
	public void dispose() {
		// Only matrices created with true in setHandle may be disposed. Handle-based ones throw
		// UnsupportedOperationException here.
		if (!this.getIsDisposable()) {
			String message = InternalResource.loadString("dispose()", "Handle_UndisposableObject",
					"mapping_resources");
			throw new UnsupportedOperationException(message);
		}

		// A second dispose does nothing, because clearHandle has already zeroed the handle.
		if (this.getHandle() != 0) {
			// The native matrix is deleted first, then clearHandle detaches the Java side and all
			// cell wrappers.
			LabelMatrixNative.jni_Delete(this.getHandle());
			clearHandle();
		}
	}

	/**
	 * Returns the owning theme label, which is null for matrices made by the public constructors.
	 */
	ThemeLabel getParent() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getColumnCount()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return m_themeLabel;
	}

	/**
	 * Deletes the current native matrix when there is one and adopts the new handle as
	 * non-disposable. m_cells and m_themeLabel are left untouched here; refreshPartsList is what
	 * rebuilds them from a handle.
	 */
	void changeHandle(long handle) {
		long temphandle = this.getHandle();

		if (temphandle != 0) {
			LabelMatrixNative.jni_Delete(temphandle);
		}
		setHandle(handle, false);
	}

	void refreshPartsList(long handle, ThemeLabel themeLabel) {
		// A zero handle is rejected with IllegalArgumentException rather than the
		// IllegalStateException used elsewhere.
		if (handle == 0) {
			String message = InternalResource.loadString("handle", "Global_InvalidConstructorArgument",
					"mapping_resources");

			throw new IllegalArgumentException(message);
		}
		// Repeats the handle-based constructor's rebuild, so the array takes the new handle's
		// dimensions and parent.
		setHandle(handle, false);
		m_themeLabel = themeLabel;
		int columnCount = getColumnCount();
		int rowCount = getRowCount();
		m_cells = new Object[columnCount][rowCount];

		long cellHandle = 0;
		int labelType = 0;
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < rowCount; j++) {
				// Queries each cell separately. Zero handles stay null, and nonzero ones are
				// wrapped by type code as in the constructor.
				cellHandle = LabelMatrixNative.jni_GetLabel(handle, i, j);
				if (cellHandle == 0) {
					m_cells[i][j] = null;
					continue;
				}
				// Uses the same type-code mapping as the constructor: 2 gives an image cell, 1 a
				// symbol cell, and 0 or 3 a nested ThemeLabel linked to the parent.
				labelType = LabelMatrixNative.jni_GetThemeLabelType(handle, i, j);
				if (labelType == 2) {
					m_cells[i][j] = new LabelMatrixImageCell(cellHandle, m_themeLabel);
				} else if (labelType == 1) {
					m_cells[i][j] = new LabelMatrixSymbolCell(cellHandle, m_themeLabel);
				} else if (labelType == 0 || labelType == 3) {
					m_cells[i][j] = (ThemeLabel) Theme.createInstance(cellHandle, null);
					((ThemeLabel) m_cells[i][j]).setParent(m_themeLabel);
				}
			}
		}
	}
}
