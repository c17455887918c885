/*
 * Lists the selectable communication protocols, each carrying an integer index. It maps from index
 * to constant and from constant to a display label.
 */
package melratro.vison.com.ceshi.mode;

/**
 * 通信协议选择
 */

public enum ProtocolEnum {

    NONE(0),VISON(1),LAN_GUANG(2),FEI_SHA(3),BI_TE(4),LI_HUANG(5);

    private int index;

    ProtocolEnum(int index){
        this.index = index;
    }

    /**
     * Scans values() in order. It returns null for an index that has no constant, such as 6 or -1,
     * so callers must check the result before use.
     */
    public static ProtocolEnum getProtocol(int index){
        for(ProtocolEnum protocol:ProtocolEnum.values()){
            if(protocol.getIndex() == index){
                return protocol;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }


    /**
     * A null argument throws NullPointerException, because switching on an enum dereferences it.
     * NONE and unmatched values both get the same "无" label.
     */
    public static String getProtocoString(ProtocolEnum protocol){
        switch (protocol){
            case NONE:
                return "无";
            case VISON:
                return "协议A";
            case LAN_GUANG:
                return "协议B";
            case FEI_SHA:
                return "协议C";
            case BI_TE:
                return "协议D";
            case LI_HUANG:
                return "协议E";
            default:
                return "无";
        }
    }
}
