// Stand-in for the organize and privilege services' mapping of their rows onto the SDK models
// (UsersPojo, SimplePojo, DepartmentPojo, OrganizePojo, UserAndParentNameMo, RolePojo).
package stubs;

import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.pojo.RolePojo;

final class Pojos {

    private Pojos() {
    }

    static UsersPojo user(OrgData.User u) {
        UsersPojo p = new UsersPojo();
        p.setId(u.getId());
        p.setUserId(u.getId());
        p.setGroupId(u.getGroupId());
        p.setUserName(u.getUserName());
        p.setShowName(u.getShowName());
        p.setPassword(u.getPassword());
        p.setEmployeeNumber(u.getEmployeeNumber());
        p.setThumbUrl(u.getThumbUrl());
        p.setMail(u.getMail());
        p.setMobilePhone(u.getMobilePhone());
        p.setIsFrozen(u.getIsFrozen());
        p.setIsDel(u.getIsDel());
        p.setCreateTime(u.getCreateTime());
        return p;
    }

    static SimplePojo simple(Integer id, String name) {
        SimplePojo p = new SimplePojo();
        p.setId(id);
        p.setName(name);
        return p;
    }

    static DepartmentPojo dept(OrgData.Dept d) {
        DepartmentPojo p = new DepartmentPojo();
        p.setId(d.getId());
        p.setName(d.getName());
        p.setOrganizeId(d.getOrganizeId());
        p.setAddress(d.getAddress());
        p.setLatitude(d.getLatitude());
        p.setLongitude(d.getLongitude());
        return p;
    }

    static OrganizePojo org(OrgData.Org o) {
        OrganizePojo p = new OrganizePojo();
        p.setId(o.getId());
        p.setName(o.getName());
        p.setOrgCode(o.getOrgCode());
        p.setPid(o.getPid());
        p.setOtype(o.getOtype());
        return p;
    }

    /** A membership row: the user and the organization it belongs to. */
    static UserAndParentNameMo member(Integer userId, OrgData.Org o) {
        UserAndParentNameMo mo = new UserAndParentNameMo();
        mo.setUserId(userId);
        mo.setOrganizeId(o == null ? null : o.getId());
        mo.setOrganizeName(o == null ? null : o.getName());
        mo.setOtype(o == null ? null : o.getOtype());
        return mo;
    }

    static RolePojo role(OrgData.Named r) {
        RolePojo p = new RolePojo();
        p.setId(r.getId());
        p.setRoleName(r.getName());
        p.setGroupId(r.getGroupId());
        return p;
    }
}
