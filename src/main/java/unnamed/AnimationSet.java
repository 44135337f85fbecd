/*
 * Loads an animation index, then builds renderers on demand and caches them. loadIndex fills three
 * parallel arrays (ids, file paths, frame groups). loadAnimation finds an id by binary search over
 * them, shares one SpriteDataLoader per file path through imageCache and keeps one TileRenderer
 * per id in animCache. get, getAnimator and create all go through that cache; unload and
 * releaseRenderer drop both entries and release the renderer's images.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 动画管理:读取动画索引文件,按动画id创建动画并缓存
 * 图片数据按文件名缓存,动画对象按id缓存,不再需要时可以释放
 */
public final class AnimationSet {
    /**
     * Must be sorted ascending, because findIndex searches it by halves; index i here matches
     * index i in animPaths and frameGroups.
     */
    public short[] animIds = null;
    public String[] animPaths = null;
    public ImageRef[][] frameGroups = null;
    public Hashtable imageCache = null;
    public Hashtable animCache = null;

    public ResourcePack packageReader = new ResourcePack("/ani.idx", "/ani.pkg");//创建资源打包管理器

    /**
     * If reading fails, the trace is printed and the caches are still created, so the index arrays
     * stay null.
     */
    public AnimationSet(String path) {//读取资源索引信息,哈希表初始化
        try {
            loadIndex("/" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageCache = new Hashtable();
        animCache = new Hashtable();
    }

    /**
     * Only forgets cached renderers; sprite data in imageCache stays.
     */
    public final void clear() {
        animCache.clear();
    }

    /**
     * Layout: a short count, then for each animation a short id, a UTF path, a byte group count
     * and that many ImageRef records.
     */
    private void loadIndex(String path) throws IOException {//读取索引文件
        ResourceUtil packageReader = new ResourceUtil();
        DataInputStream is = packageReader.openStream(path);

        int animCount = is.readShort();
        animIds = new short[animCount];
        animPaths = new String[animCount];
        frameGroups = new ImageRef[animCount][];

        for (short i = 0; i < animCount; i++) {
            animIds[i] = is.readShort();//读取唯一索引值
            animPaths[i] = is.readUTF();//获取文件名
            int groupCount = is.readByte();
            frameGroups[i] = new ImageRef[groupCount];

            for (int j = 0; j < groupCount; j++) {
                frameGroups[i][j] = new ImageRef();
                frameGroups[i][j].load(is);
            }

            String d = "Group:" + animIds[i] + "," + animPaths[i];
        }
        is.close();
    }

    public final TileRenderer get(int fileId) {//根据文件返回动画
        TileRenderer drawElement;
        drawElement = loadAnimation(fileId);//加载文件
        return drawElement;
    }

    /**
     * Each call wraps the shared cached renderer in a new Animator, so several animators can show
     * one animation at different frames.
     */
    public final Animator getAnimator(int fileId, int actId) {//创建指定动作的动画
        TileRenderer element = loadAnimation(fileId);
        Animator effect = new Animator(element);

        String dbg = "fileId=" + fileId;
        dbg = "actId=" + actId;

        effect.setFrame(actId);
        return effect;
    }

    public final StatusEffect create(int fileId, int looping) {//添加特效
        TileRenderer element = loadAnimation(fileId);
        StatusEffect effect = new StatusEffect(element);
        effect.setFrame(looping);
        return effect;
    }

    /**
     * Renderers are keyed by an Integer of the id, so repeated calls return the same object; an id
     * missing from the index throws a RuntimeException instead of returning null.
     */
    private TileRenderer loadAnimation(int fileId) {//先查缓存,没有则创建动画
        Integer key = new Integer(fileId);
        TileRenderer element = (TileRenderer) animCache.get(key);
        if (null != element)
            return element;
        int mat = findIndex(fileId, 0, animIds.length - 1);//根据文件id查找索引位置
        if (mat < 0) {//无数据
            String dbg = "出错啦, 找不到这个动画:" + fileId;
            throw new RuntimeException("出错啦, 找不到这个动画:" + fileId);
        }
        // Several ids may name one file and then share one loader keyed by its path.
        SpriteDataLoader bg = (SpriteDataLoader) imageCache.get(animPaths[mat]);//图片数据缓存
        if (bg == null) {
            bg = new SpriteDataLoader("/" + animPaths[mat]);
            imageCache.put(
                          animPaths[mat], bg);
        }
        String msg = "建立动画=" + mat;
        element = new TileRenderer(bg, frameGroups[mat], key);
        animCache.put(key, element);
        return element;
    }

    public final void unload(int id) {//根据编号释放图片
        Object imageIds = animCache.remove(new Integer(id));
        if (null != imageIds) {
            TileRenderer element = (TileRenderer) imageIds;
            Globals.images.releaseImages(element.imageIds);
        }
        int matId = findIndex(id, 0, animIds.length - 1);
        imageCache.remove(animPaths[matId]);//根据id获取数据,释放图片
    }

    public final void releaseRenderer(TileRenderer element) {//释放指定的动画对象
        animCache.remove(new Integer(element.mapId));
        Globals.images.releaseImages(element.imageIds);
        int matId = findIndex(element.mapId, 0, animIds.length - 1);
        imageCache.remove(animPaths[matId]);
    }

    /**
     * Checks both ends before splitting. Example: with ids {3,7,12,20}, searching for 12 misses at
     * both ends, mid 1 holds 7 < 12, so it recurses on 2..3, where index 2 matches. It returns -1
     * once start passes end.
     */
    private int findIndex(int id, int start, int end) {//在有序的id数组中二分查找
        int result = -1;
        if (start > end) {
            return result;
        } else {
            if (animIds[start] == id) {
                result = start;
            } else if (animIds[end] == id) {
                result = end;
            } else {
                int mid = (start + end) / 2;
                if (animIds[mid] == id) {
                    result = mid;
                } else if (animIds[mid] > id) {
                    result = findIndex(id, start, mid - 1);
                } else {
                    result = findIndex(id, mid + 1, end);
                }

            }
        }
        return result;
    }
}
