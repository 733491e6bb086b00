// Stand-in for QuickSDK's GameRoleInfo (the sign-in and billing SDK is not rebuilt here): the role that the game reports.
package com.quicksdk.entity;

public class GameRoleInfo
{
    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;
    private String gameUserLevel;
    private String gameBalance;
    private String vipLevel;
    private String partyName;
    private String roleCreateTime;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyId;
    private String professionId;
    private String profession;
    private String partyRoleId;
    private String partyRoleName;
    private String friendlist;

    public void setServerID(String value)
    {
        serverID = value;
    }

    public String getServerID()
    {
        return serverID;
    }

    public void setServerName(String value)
    {
        serverName = value;
    }

    public void setGameRoleID(String value)
    {
        gameRoleID = value;
    }

    public String getGameRoleID()
    {
        return gameRoleID;
    }

    public void setGameRoleName(String value)
    {
        gameRoleName = value;
    }

    public String getGameRoleName()
    {
        return gameRoleName;
    }

    public void setGameUserLevel(String value)
    {
        gameUserLevel = value;
    }

    public void setGameBalance(String value)
    {
        gameBalance = value;
    }

    public void setVipLevel(String value)
    {
        vipLevel = value;
    }

    public void setPartyName(String value)
    {
        partyName = value;
    }

    public void setRoleCreateTime(String value)
    {
        roleCreateTime = value;
    }

    public void setGameRoleGender(String value)
    {
        gameRoleGender = value;
    }

    public void setGameRolePower(String value)
    {
        gameRolePower = value;
    }

    public void setPartyId(String value)
    {
        partyId = value;
    }

    public String getPartyId()
    {
        return partyId;
    }

    public void setProfessionId(String value)
    {
        professionId = value;
    }

    public void setProfession(String value)
    {
        profession = value;
    }

    public void setPartyRoleId(String value)
    {
        partyRoleId = value;
    }

    public String getPartyRoleId()
    {
        return partyRoleId;
    }

    public void setPartyRoleName(String value)
    {
        partyRoleName = value;
    }

    public String getPartyRoleName()
    {
        return partyRoleName;
    }

    public void setFriendlist(String value)
    {
        friendlist = value;
    }
}
