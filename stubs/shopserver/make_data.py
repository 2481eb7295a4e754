#!/usr/bin/env python3
"""Writes the shop server's data (stubs/shopserver/data): a few groups per tab with placeholder
art. Run from the project root: python3 stubs/shopserver/make_data.py"""
import json, os, shutil, struct, zlib, zipfile, io

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
FILES = os.path.join(ROOT, 'files')

def png(path, rgb, size=64):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    with open(path, 'wb') as f:
        f.write(data)
    return data

def zipfile_of(path, folder, rgb):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    tmp = io.BytesIO()
    with zipfile.ZipFile(tmp, 'w') as z:
        z.writestr(folder + '/', '')
        z.writestr(folder + '/frame_0.png', png(os.path.join(ROOT, '.tmp.png'), rgb))
    os.remove(os.path.join(ROOT, '.tmp.png'))
    with open(path, 'wb') as f:
        f.write(tmp.getvalue())

# Server-side time each group was published; the app keeps it as the stored group's insert time.
INSERT_TIME = 1700000000000
# Days a downloaded group stays usable; the app counts them from the download (its start time).
USE_DAYS = 30

COLORS = [(230, 80, 80), (80, 170, 90), (70, 110, 220), (240, 190, 40), (160, 80, 200), (40, 180, 190)]

# Effect (type 12) materials: the effect part each plays, its type (1 an animated part, 2 a GIF frame
# drawn from framePath, here one of the app's bundled frames) and its frame path.
EFFECTS = {'hearts0': ('PurpleHeartFramePart', '1', 'hearts0'), 'hearts1': ('2', '2', 'frame/gif/02.webp'),
           'snow0': ('SnowNewFramePart', '1', 'snow0'), 'snow1': ('CDSnowflakeFramePart', '1', 'snow1')}
# Touch effect (type 10) materials: the touch animation part each plays.
TOUCHES = {'fire0': 'FireAnimPart', 'fire1': 'BlueFireAnimPart', 'stars0': 'StarAnimPart', 'stars1': 'ColorStarAnimPart'}

def resource(rid, name, source_type, content_url):
    return {"resourceId": rid, "name": name, "sourceType": source_type, "contentUrl": content_url,
            "status": "1", "md5Code": "", "materialIds": "", "path": "", "downState": False}

def main():
    if os.path.isdir(ROOT):
        shutil.rmtree(ROOT)
    os.makedirs(FILES)
    listing = []
    labels = {}

    # Stickers (type 14): free, pro.
    groups = []
    for n, (gid, name, perm) in enumerate([(1401, 'cute', '01'), (1402, 'party', '02')]):
        png(os.path.join(FILES, 'icon/14/%s.png' % name), COLORS[n])
        png(os.path.join(FILES, 'banner/14/%s.png' % name), COLORS[n])
        stickers = []
        for i in range(3):
            mid = gid * 10 + i
            png(os.path.join(FILES, 'sticker/%s/s%d.png' % (name, i)), COLORS[(n + i) % 6])
            png(os.path.join(FILES, 'sticker/%s/s%d_icon.png' % (name, i)), COLORS[(n + i) % 6], 32)
            png(os.path.join(FILES, 'preview/14/%s_%d.png' % (name, i)), COLORS[(n + i) % 6])
            stickers.append({"materialId": str(mid), "name": "%s %d" % (name, i), "resourceId": mid,
                             "materialType": "14", "permission": perm, "iconUrl": "sticker/%s/s%d_icon.png" % (name, i),
                             "groupId": gid, "groupName": name, "sort": i,
                             "resourceDto": resource(mid, "%s_s%d" % (name, i), "png", "sticker/%s/s%d.png" % (name, i))})
        groups.append({"groupId": gid, "insertTime": INSERT_TIME + gid, "useDays": USE_DAYS, "groupName": name, "groupType": "14", "permission": perm, "groupPrice": "0",
                       "iconUrl": "icon/14/%s.png" % name, "labels": "Cute", "count": len(stickers),
                       "stickerMaterialDtos": stickers})
        listing.append({"listId": gid, "name": name, "materialType": "14", "permission": perm, "banner": "%s.png" % name,
                        "isStatic": "1", "count": str(len(stickers)), "labels": ["Cute"],
                        "imageList": ["%s_%d.png" % (name, i) for i in range(3)]})
    json.dump(groups, open(os.path.join(ROOT, 'groups_14.json'), 'w'), indent=1)
    labels['14'] = ["Cute"]

    # Backgrounds (type 01): free, pro.
    groups = []
    for n, (gid, name, perm) in enumerate([(101, 'sky', '01'), (102, 'paper', '02')]):
        png(os.path.join(FILES, 'icon/01/%s.png' % name), COLORS[n + 2])
        png(os.path.join(FILES, 'banner/01/%s.png' % name), COLORS[n + 2])
        bgs, details = [], []
        for i in range(3):
            mid = gid * 10 + i
            png(os.path.join(FILES, 'bg/%s/b%d.png' % (name, i)), COLORS[(n + i + 2) % 6], 128)
            png(os.path.join(FILES, 'bg/%s/b%d_small.png' % (name, i)), COLORS[(n + i + 2) % 6], 32)
            details.append({"smallPic": "b%d_small.png" % i, "bigPic": "b%d.png" % i})
            bgs.append({"materialId": str(mid), "name": "%s %d" % (name, i), "resourceId": mid, "materialType": "01",
                        "permission": perm, "iconUrl": "bg/%s/b%d_small.png" % (name, i), "groupId": gid,
                        "groupName": name, "sort": i,
                        "resourceDto": resource(mid, "%s_b%d" % (name, i), "png", "b%d.png" % i)})
        groups.append({"groupId": gid, "insertTime": INSERT_TIME + gid, "useDays": USE_DAYS, "groupName": name, "groupType": "01", "permission": perm, "groupPrice": "0",
                       "iconUrl": "icon/01/%s.png" % name, "labels": "Nature", "count": len(bgs), "bgColor": "#FFFFFF",
                       "backgroundType": "1", "stickerMaterialDtos": bgs})
        listing.append({"listId": gid, "name": name, "materialType": "01", "permission": perm, "banner": "%s.png" % name,
                        "count": str(len(bgs)), "bgColor": "#FFFFFF", "backgroundType": "1", "labels": ["Nature"],
                        "detailList": details})
    json.dump(groups, open(os.path.join(ROOT, 'groups_01.json'), 'w'), indent=1)
    labels['01'] = ["Nature"]

    # Effects (type 12) and touch effects (type 10): free, pro.
    for gtype, kind, specs, label in [
            ('12', 'effect', [(1201, 'hearts', '01', 'HearItemMananger'), (1202, 'snow', '02', 'SnowMananger')], 'Love'),
            ('10', 'touch', [(1001, 'fire', '01', 'FireAnimManager'), (1002, 'stars', '02', 'ColorStarAnimManager')], 'Magic')]:
        groups = []
        for n, (gid, name, perm, cls) in enumerate(specs):
            png(os.path.join(FILES, 'icon/%s/%s.png' % (gtype, name)), COLORS[n + 4])
            png(os.path.join(FILES, 'banner/%s/%s.png' % (gtype, name)), COLORS[n + 4])
            materials, previews = [], []
            for i in range(2):
                mid = gid * 10 + i
                mname = '%s%d' % (name, i)
                base = os.path.join(FILES, kind, name, mname)
                png(os.path.join(base, 'icon.png'), COLORS[(n + i) % 6], 32)
                png(os.path.join(base, 'preview.png'), COLORS[(n + i) % 6], 96)
                zipfile_of(os.path.join(base, 'content.zip'), mname, COLORS[(n + i) % 6])
                material = {"materialId": str(mid), "name": mname, "materialName": mname, "resourceId": mid,
                            "materialType": gtype, "permission": perm, "iconUrl": "%s/%s/%s/icon.png" % (kind, name, mname),
                            "groupId": gid, "groupName": name, "className": cls, "materialPath": mname, "sort": i,
                            "resourceIds": [str(mid)], "resourceDtos": [resource(mid, mname, "zip", "content.zip")],
                            "resourceDto": resource(mid, mname, "zip", "content.zip")}
                if gtype == '12':
                    # An effect names the effect part it plays; its group names the item manager.
                    cls_name, effect_type, frame_path = EFFECTS[mname]
                    material.update({"className": cls_name, "effectType": effect_type, "framePath": frame_path, "effectHasMaterial": "1"})
                else:
                    material["className"] = TOUCHES[mname]
                materials.append(material)
                previews.append({"materialId": mid, "materialName": mname, "permission": perm,
                                 "detailDto": {"smallPic": "icon.png", "bigPic": "preview.png"}})
            group = {"groupId": gid, "insertTime": INSERT_TIME + gid, "useDays": USE_DAYS, "groupName": name, "groupType": gtype, "permission": perm, "groupPrice": "0",
                     "iconUrl": "icon/%s/%s.png" % (gtype, name), "labels": label, "count": len(materials),
                     "bgColor": "#EDEDED", "className": cls, "stickerMaterialDtos": materials}
            if gtype == '12':
                group["isGl"] = "0"
            groups.append(group)
            listing.append({"listId": gid, "name": name, "materialType": gtype, "permission": perm,
                            "banner": "%s.png" % name, "count": str(len(materials)), "bgColor": "#EDEDED",
                            "labels": [label], "materialList": previews})
        json.dump(groups, open(os.path.join(ROOT, 'groups_%s.json' % gtype), 'w'), indent=1)
        labels[gtype] = [label]

    # Fonts (type 03): free, pro.
    fonts = []
    for n, (fid, name, perm, src) in enumerate([(301, 'Sans', '01', 'DejaVuSans.ttf'), (302, 'Serif', '02', 'DejaVuSerif.ttf')]):
        source = os.path.join('/usr/share/fonts/truetype/dejavu', src)
        if os.path.isfile(source):
            shutil.copy(source, os.path.join(FILES, src))
        png(os.path.join(FILES, 'banner/03/%s.png' % name), COLORS[n])
        png(os.path.join(FILES, 'preview/03/%s.png' % name), COLORS[n])
        fonts.append({"materialId": str(fid), "name": name, "resourceId": fid, "materialType": "03", "permission": perm,
                      "iconUrl": "banner/03/%s.png" % name, "localName": src, "license": "",
                      "resourceDto": resource(fid, name, "ttf", src)})
        listing.append({"listId": fid, "name": name, "materialType": "03", "permission": perm, "banner": "%s.png" % name,
                        "count": "1", "labels": ["Classic"], "imageList": ["%s.png" % name], "license": ""})
    json.dump(fonts, open(os.path.join(ROOT, 'fonts.json'), 'w'), indent=1)
    labels['03'] = ["Classic"]

    json.dump(listing, open(os.path.join(ROOT, 'list.json'), 'w'), indent=1)
    for gtype, values in labels.items():
        json.dump(values, open(os.path.join(ROOT, 'labels_%s.json' % gtype), 'w'))

if __name__ == '__main__':
    main()
