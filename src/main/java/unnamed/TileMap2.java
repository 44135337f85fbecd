package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Grid of cell bytes indexed [x][y]; zero means free, any other value blocks movement.
 */
public final class TileMap2
{
	public Grid info;
	public byte[][] cells = null;

	public TileMap2(Grid ti)
	{
		info = ti;
		cells = new byte[info.cellsX][info.cellsY];
	}

	/**
	 * Applies a delta: a short count then (x, y, value) byte triples; coordinates are 0..255, so a
	 * map wider or taller than 256 cells cannot be fully addressed, and out-of-range pairs throw.
	 */
	public final void loadCells(DataInputStream dataInputStream) throws IOException
	{
		// qtt of updated cells
		short count = dataInputStream.readShort();
		for (int i = 0; i < count; i++)
		{
			int x = dataInputStream.read() & 0xFF;
			int y = dataInputStream.read() & 0xFF;
			int b = dataInputStream.read() & 0xFF;
			cells[x][y] = (byte) b;
		}
	}

	/**
	 * Pushes path costs into the path-cost map (GameData.pathCosts): free cells cost 1, any blocked cell costs 9.
	 */
	public final void updateCosts()
	{
		TileMap tm = Globals.game.pathCosts;

		for (int x = 0; x < info.cellsX; x++)
		{
			for (int y = 0; y < info.cellsY; y++)
			{
				int cost = 1;
				if (cells[x][y] != 0)
				{
					cost = 9;
				}
				tm.setTile(x, y, cost);
			}
		}
	}

	/**
	 * Only axis-aligned segments are handled; when x differs, the segment is walked along row y1
	 * and y2 is ignored.
	 */
	public final boolean isSegmentClear(int x1, int y1, int x2, int y2)
	{
		if (x1 == x2)
		{
			// vertical line
			if (y2 < y1)
			{
				int tmp = y2;
				y2 = y1;
				y1 = tmp;
			}

			for (int y = y1; y <= y2; y++)
			{
				if (cells[x1][y] != 0)
				{
					return false;
				}
			}

			return true;
		}
		else
		{
			// horizontal line
			if (x2 < x1)
			{
				int tmp = x2;
				x2 = x1;
				x1 = tmp;
			}

			for (int x = x1; x <= x2; x++)
			{
				if (x2 < x1)
				{
					int tmp = x2;
					x2 = x1;
					x1 = tmp;
				}

				// Stepping past the grid edge counts as blocked rather than throwing.
				if ((x >= this.cells.length) || (y1 >= this.cells[x].length) || (this.cells[x][y1] != 0))
				{
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * @param direction direção do movimento (0 a 3)
	 * @param posX    posição em pixels
	 * @param posY    posição em pixels
	 * @param cellX   coordenada x da célula
	 * @param cellY   coordenada y da célula
	 */
	public final boolean canMove(int direction, int posX, int posY, int cellX, int cellY)
	{
		if ((cellX < 0) || (cellY < 0))
		{
			return false;
		}
		else if ((cellX >= info.cellsX) || (cellY >= info.cellsY))
		{
			return false;
		}
		else if (cells[cellX][cellY] != 0)
		{
			// obstáculo no centro
			return false;
		}
		else if (direction == 0)
		{
			// checar se tem um obstáculo acima
			if (cellY > 0)
			{
				boolean emptyUp = (cells[cellX][cellY - 1] == 0);
				if (!emptyUp)
				{
					// With a 16-pixel tile, a position 0..4 pixels into the cell is too close to a
					// blocked neighbour above.
					if (posY % info.tileSize <= 4)
					{
						return false;
					}
				}
			}

			return true;
		}
		else if (direction == 1)
		{
			// checar se tem um obstáculo abaixo
			if (cellY < info.cellsY - 1)
			{
				boolean emptyDown = (cells[cellX][cellY + 1] == 0);
				if (!emptyDown)
				{
					// Mirror of the upward check: the last 4 pixels of the cell before a blocked
					// cell below stop movement.
					if (posY % info.tileSize >= info.tileSize - 4)
					{
						return false;
					}
				}
			}

			return true;
		}
		else if (direction == 2)
		{
			// checar se tem um obstáculo à esquerda
			if (cellX > 0)
			{
				boolean emptyLeft = (cells[cellX - 1][cellY] == 0);
				if (!emptyLeft)
				{
					if (posX % info.tileSize <= 4)
					{
						return false;
					}
				}
			}

			return true;
		}
		else if (direction == 3)
		{
			// checar se tem um obstáculo à direita
			if (cellX < info.cellsX - 1)
			{
				boolean emptyRight = (cells[cellX + 1][cellY] == 0);
				if (!emptyRight)
				{
					if (posX % info.tileSize >= info.tileSize - 4)
					{
						return false;
					}
				}
			}

			return true;
		}

		// Directions outside 0..3 are never allowed.
		return false;
	}

	/**
	 * Verifica se a célula não tem nada
	 */
	public final boolean isFree(int cellX, int cellY)
	{
		if ((cellX < 0) || (cellY < 0))
		{
			return false;
		}
		else if ((cellX >= info.cellsX) || (cellY >= info.cellsY))
		{
			return false;
		}
		else if (cells[cellX][cellY] == 0)
		{
			// ok
			return true;
		}
		else
		{
			// obstáculo no centro
			return false;
		}
	}

	/**
	 * Unlike isFree, no bounds check: out-of-range coordinates throw.
	 */
	public final boolean isEmpty(int cx, int cy)
	{
		if (cells[cx][cy] == 0)
		{
			return true;
		}

		return false;
	}
}
